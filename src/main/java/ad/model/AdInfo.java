/*
 * Carries the display and destination data of one ad creative (texts, icon, image, splash, video,
 * reward wait, landing and download targets) and moves it across Android component or process
 * boundaries as a Parcelable. Parcel stores values without names. writeToParcel and the Parcel
 * constructor must therefore handle the same sixteen fields in the same order. CREATOR routes
 * unparceling to that constructor.
 */
package ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdInfo implements Parcelable {

  public String title;
  public String desc;
  public String iconUrl;
  public String imgUrl;
  public int imgWidth;
  public int imgHeight;
  public String splashUrl;
  public int splashWidth;
  public int splashHeight;
  public String videoUrl;
  public int videoWidth;
  public int videoHeight;
  public int rewardWait;
  public String landingPageUrl;
  public String downloadUrl;
  public String packageName;

  /**
   * Leaves every string null and every int zero; BidAdInfo.fillMissingFrom treats exactly those
   * values as unset.
   */
  public AdInfo() {
  }

  public String getDesc() {
    return desc;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public int getImgHeight() {
    return imgHeight;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public int getImgWidth() {
    return imgWidth;
  }

  public String getLandingPageUrl() {
    return landingPageUrl;
  }

  public String getPackageName() {
    return packageName;
  }

  public int getRewardWait() {
    return rewardWait;
  }

  public int getSplashHeight() {
    return splashHeight;
  }

  public String getSplashUrl() {
    return splashUrl;
  }

  public int getSplashWidth() {
    return splashWidth;
  }

  public String getTitle() {
    return title;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public int getVideoWidth() {
    return videoWidth;
  }

  /**
   * The Parcelable mechanism looks up this static field to rebuild instances. newArray only
   * allocates, so its slots stay null.
   */
  public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
    @Override
    public AdInfo createFromParcel(Parcel in) {
      return new AdInfo(in);
    }

    @Override
    public AdInfo[] newArray(int size) {
      return new AdInfo[size];
    }
  };

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The field order here is the wire format. A field added, removed or moved must change the
    // same way in the Parcel constructor, because BidAdInfo appends its own fields after this base
    // block.
    dest.writeString(title);
    dest.writeString(desc);
    dest.writeString(iconUrl);
    dest.writeString(imgUrl);
    dest.writeInt(imgWidth);
    dest.writeInt(imgHeight);
    dest.writeString(splashUrl);
    dest.writeInt(splashWidth);
    dest.writeInt(splashHeight);
    dest.writeString(videoUrl);
    dest.writeInt(videoWidth);
    dest.writeInt(videoHeight);
    dest.writeInt(rewardWait);
    dest.writeString(landingPageUrl);
    dest.writeString(downloadUrl);
    dest.writeString(packageName);
  }

  public AdInfo(Parcel in) {
    // Reads in exactly the order writeToParcel wrote. A mismatch silently shifts every later value
    // instead of failing. Strings written as null come back as null.
    title = in.readString();
    desc = in.readString();
    iconUrl = in.readString();
    imgUrl = in.readString();
    imgWidth = in.readInt();
    imgHeight = in.readInt();
    splashUrl = in.readString();
    splashWidth = in.readInt();
    splashHeight = in.readInt();
    videoUrl = in.readString();
    videoWidth = in.readInt();
    videoHeight = in.readInt();
    rewardWait = in.readInt();
    landingPageUrl = in.readString();
    downloadUrl = in.readString();
    packageName = in.readString();
  }

}
