/*
 * Holds a channel's numeric id and name, and lets Android pass it between components as a
 * Parcelable. Lombok supplies the accessors, equality and the two-argument constructor, while the
 * parcel constructor rebuilds an instance from a parcel.
 */
package com.talriria.app.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ChannelBean implements Parcelable {
  private int cid;
  private String name;

  public static final Creator<ChannelBean> CREATOR = new Creator<ChannelBean>() {
    @Override
    public ChannelBean createFromParcel(Parcel source) {
      return new ChannelBean(source);
    }

    @Override
    public ChannelBean[] newArray(int size) {
      return new ChannelBean[size];
    }
  };

  public boolean canEqual(Object other) {
    return other instanceof ChannelBean;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.cid);
    dest.writeString(this.name);
  }

  /**
   * Reads the int, then the string, in the same order writeToParcel writes them; changing one side
   * alone would misread the parcel.
   */
  public ChannelBean(Parcel in) {
    this.cid = in.readInt();
    this.name = in.readString();
  }
}
