/*
 * Describes one web ad entry: a url and title with a nav flag and a float interAd value. It
 * parcels these four fields in a fixed order.
 */
package ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WebAd implements Parcelable {

  public boolean nav;
  public String url;
  public String title;
  public float interAd;

  public WebAd() {
  }

  public float getInterAd() {
    return interAd;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public boolean isNav() {
    return nav;
  }

  public static final Creator<WebAd> CREATOR = new Creator<WebAd>() {
    @Override
    public WebAd createFromParcel(Parcel in) {
      return new WebAd(in);
    }

    @Override
    public WebAd[] newArray(int size) {
      return new WebAd[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // nav travels as one byte, 1 for true and 0 for false. The constructor reads any nonzero byte
    // as true.
    dest.writeByte((byte) (nav ? 1 : 0));
    dest.writeString(url);
    dest.writeString(title);
    dest.writeFloat(interAd);
  }

  public WebAd(Parcel in) {
    // Must read in the write order: byte, url, title, float.
    nav = in.readByte() != 0;
    url = in.readString();
    title = in.readString();
    interAd = in.readFloat();
  }
}
