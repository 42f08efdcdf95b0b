/*
 * Extends AdInfo with an identifier string and a double weight, and can fill its own unset fields
 * from another AdInfo. Parceling reuses the AdInfo layout and appends mid, then weight. The Parcel
 * constructor must call super(in) first so the base fields are consumed before its own are read.
 */
package ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BidAdInfo extends AdInfo implements Parcelable {

  public String mid;
  public double weight;

  public BidAdInfo() {
  }

  /**
   * Copies a field from other only where this one is unset: null for strings, zero for ints. Any
   * value already set is kept, even an empty string. For example, imgWidth 0 with other's 320
   * becomes 320, while 640 stays 640. An explicit 0 therefore always gives way to a nonzero value
   * from other. mid and weight are never touched, and a null other changes nothing.
   */
  public void fillMissingFrom(AdInfo other) {
    if (other == null) {
      return;
    }
    if (this.title == null) {
      this.title = other.getTitle();
    }
    if (this.desc == null) {
      this.desc = other.getDesc();
    }
    if (this.iconUrl == null) {
      this.iconUrl = other.getIconUrl();
    }
    if (this.imgUrl == null) {
      this.imgUrl = other.getImgUrl();
    }
    if (0 == this.imgWidth) {
      this.imgWidth = other.getImgWidth();
    }
    if (0 == this.imgHeight) {
      this.imgHeight = other.getImgHeight();
    }
    if (this.splashUrl == null) {
      this.splashUrl = other.getSplashUrl();
    }
    if (0 == this.splashWidth) {
      this.splashWidth = other.getSplashWidth();
    }
    if (0 == this.splashHeight) {
      this.splashHeight = other.getSplashHeight();
    }
    if (this.videoUrl == null) {
      this.videoUrl = other.getVideoUrl();
    }
    if (0 == this.videoWidth) {
      this.videoWidth = other.getVideoWidth();
    }
    if (0 == this.videoHeight) {
      this.videoHeight = other.getVideoHeight();
    }
    if (0 == this.rewardWait) {
      this.rewardWait = other.getRewardWait();
    }
    if (this.landingPageUrl == null) {
      this.landingPageUrl = other.getLandingPageUrl();
    }
    if (this.downloadUrl == null) {
      this.downloadUrl = other.getDownloadUrl();
    }
    if (this.packageName == null) {
      this.packageName = other.getPackageName();
    }
  }

  public String getMid() {
    return mid;
  }

  public double getWeight() {
    return weight;
  }

  public static final Creator<BidAdInfo> CREATOR = new Creator<BidAdInfo>() {
    @Override
    public BidAdInfo createFromParcel(Parcel in) {
      return new BidAdInfo(in);
    }

    @Override
    public BidAdInfo[] newArray(int size) {
      return new BidAdInfo[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Base fields go first, in the position the Parcel constructor reads back through super(in).
    super.writeToParcel(dest, flags);
    dest.writeString(mid);
    dest.writeDouble(weight);
  }

  public BidAdInfo(Parcel in) {
    super(in);
    mid = in.readString();
    weight = in.readDouble();
  }
}
