/*
 * Holds one live-radio reminder: the remind, calibration and end times plus the notification text.
 * genContentValues turns it into the key-value form that Android database calls take.
 */
package com.calbedor.main.radio.beans;

import android.content.ContentValues;

public class RadioLiveRemindBean {

  long remind_time;

  long calibration_time;

  long end_time;

  String notification_text;

  /**
   * Each key is spelled exactly like its field, so renaming a column means changing both. The
   * three long values are boxed on put, and a null notification_text is stored as a null value
   * rather than skipped.
   */
  public ContentValues genContentValues() {
    ContentValues cv = new ContentValues();
    cv.put("remind_time", remind_time);
    cv.put("calibration_time", calibration_time);
    cv.put("notification_text", notification_text);
    cv.put("end_time", end_time);
    return cv;
  }

  public long getRemind_time() {
    return remind_time;
  }

  public void setRemind_time(long remind_time) {
    this.remind_time = remind_time;
  }

  public long getCalibration_time() {
    return calibration_time;
  }

  public void setCalibration_time(long calibration_time) {
    this.calibration_time = calibration_time;
  }

  public long getEnd_time() {
    return end_time;
  }

  public void setEnd_time(long end_time) {
    this.end_time = end_time;
  }

  public String getNotification_text() {
    return notification_text;
  }

  public void setNotification_text(String notification_text) {
    this.notification_text = notification_text;
  }

  @Override
  public String toString() {
    return "RadioLiveRemindBean [remind_time=" + remind_time + ", calibration_time=" + calibration_time + ", end_time=" + end_time
        + ", notification_text=" + notification_text + "]";
  }

}
