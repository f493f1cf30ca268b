/*
 * Describes one fence: its shape type and point list, owning device, name, description, start and
 * end time strings, a weekday bitmask and an on/off int. It implements Serializable and Android's
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back by position.
 */
package cn.syderia.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class FenceData implements Serializable, Parcelable {

    /*
    * 1周一
    * 2周二
    * 4周三
    * 8周四
    * 16周五
    * 32周六
    * 64周日
    * */

   public static int WEEK_MONDAY=1,WEEK_TUESDAY=2,WEEK_WEDNESDAY=4,WEEK_THURSDAY=8,WEEK_FRIDAY=16,WEEK_SATURDAY=32,WEEK_SUNDAY=64;

   /**
    * All seven day bits combined: 1|2|4|8|16|32|64 = 127.
    */
   public static int WEEK_ALL=WEEK_MONDAY|WEEK_TUESDAY|WEEK_WEDNESDAY|WEEK_THURSDAY|WEEK_FRIDAY|WEEK_SATURDAY|WEEK_SUNDAY;

    /**
     * Monday through Friday: 1+2+4+8+16 = 31.
     */
    public static int WEEK_WORKING_DAY=WEEK_MONDAY|WEEK_TUESDAY|WEEK_WEDNESDAY|WEEK_THURSDAY|WEEK_FRIDAY;

    /**
     * Saturday and Sunday: 32+64 = 96.
     */
    public static int WEEK_WEEKEND=WEEK_SATURDAY|WEEK_SUNDAY;


  public static String FENCE_TYPE_CIRCLE="CIRCLE";//圆形

  public static String FENCE_TYPE_POLY="POLY";//多边形

  /**
   * Objects built with the no-arg constructor start as circle; the Parcel constructor replaces
   * this with whatever was written, which may be null.
   */
  private String type=FENCE_TYPE_CIRCLE;

  private String name;

  private String device_id;

  private List<Point> points;

  private String extra;

  private String start_time;

  private String end_time;

  private int id;

  /**
   * Bitmask of the WEEK_ constants; a day is active when (week & WEEK_FRIDAY) != 0, and Monday
   * plus Wednesday is 1|4 = 5.
   */
  private int week;

  private String description;

  private int fence_switch;

  public int getWeek() {
    return week;
  }

  /**
   * Stores the value unchecked, so a zero mask or bits above 64 are kept as they are.
   */
  public void setWeek(int week) {
    this.week = week;
  }

  public String getType() {
    return type;
  }

  public List<Point> getPoints() {
    return points;
  }

  public String getExtra() {
    return extra;
  }

  public String getStart_time() {
    return start_time;
  }

  public String getEnd_time() {
    return end_time;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setPoints(List<Point> points) {
    this.points = points;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setStart_time(String start_time) {
    this.start_time = start_time;
  }

  public void setEnd_time(String end_time) {
    this.end_time = end_time;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDevice_id() {
    return device_id;
  }

  public void setDevice_id(String device_id) {
    this.device_id = device_id;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getFence_switch() {
    return fence_switch;
  }

  public void setFence_switch(int fence_switch) {
    this.fence_switch = fence_switch;
  }

  /**
   * Returns zero because no file descriptors are written.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeString(this.type);
    dest.writeString(this.device_id);
    dest.writeString(this.start_time);
    dest.writeString(this.end_time);
    // Point must be Parcelable; a null list is written as a -1 length and comes back as null.
    dest.writeTypedList(this.points);
    dest.writeString(this.extra);
    dest.writeInt(this.week);
    dest.writeString(this.description);
    dest.writeInt(this.fence_switch);
  }

  public FenceData() {
  }

  protected FenceData(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.type = in.readString();
    this.device_id = in.readString();
    this.start_time = in.readString();
    this.end_time = in.readString();
    // Uses Point.CREATOR to rebuild each element in the order it was written.
    this.points = in.createTypedArrayList(Point.CREATOR);
    this.extra = in.readString();
    this.week = in.readInt();
    this.description = in.readString();
    this.fence_switch = in.readInt();
  }

  /**
   * Android finds this static CREATOR by name to rebuild a FenceData from a Parcel and to allocate
   * typed arrays.
   */
  public static final Parcelable.Creator<FenceData> CREATOR = new Parcelable.Creator<FenceData>() {
    @Override
    public FenceData createFromParcel(Parcel source) {
      return new FenceData(source);
    }

    @Override
    public FenceData[] newArray(int size) {
      return new FenceData[size];
    }
  };

  @Override
  public String toString() {
    return "FenceData{" +
            "type='" + type + '\'' +
            ", name='" + name + '\'' +
            ", device_id='" + device_id + '\'' +
            ", points=" + points +
            ", extra='" + extra + '\'' +
            ", start_time='" + start_time + '\'' +
            ", end_time='" + end_time + '\'' +
            ", id='" + id + '\'' +
            ", week=" + week +
            ", description='" + description + '\'' +
            ", fence_switch=" + fence_switch +
            '}';
  }

}
