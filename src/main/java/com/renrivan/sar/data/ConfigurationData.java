package com.renrivan.sar.data;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson binds the JSON names given in the annotations to these fields. Because there is no
 * ignoreUnknown here, an unexpected JSON property makes binding fail, unlike in the other data
 * classes.
 */
public class ConfigurationData {
  /**
   * Whether the SAR counters count at all.
   */
  @JsonProperty("Max_Count")
  private boolean mCount;
  /**
   * Whether application launches are counted.
   */
  @JsonProperty("TriggerPoint_AppLaunch")
  private boolean mCountApplicationLaunch;
  /**
   * Whether viewed appointments are counted.
   */
  @JsonProperty("TriggerPoint_AppointmentAvailable")
  private boolean mCountAppointmentViewed;
  /**
   * Whether successful payments are counted.
   */
  @JsonProperty("TriggerPoint_SuccessfulPayment")
  private boolean mCountPaymentSuccess; 
  /**
   * Interval, in milliseconds, after which to prompt again following a negative rating.
   */
  @JsonProperty("IntervalToRetry_For_NegativeComments")
  private long mNegativeRatingRetry;
  /**
   * Whether the point count information is erased.
   */
  @JsonProperty("Erase_Point_Count")
  private boolean mErasePointCount;
  /**
   * Points for an application launch.
   */
  @JsonProperty("Point_AppLaunch")
  private int mPointApplicationLaunch;
  /**
   * Points for a viewed appointment.
   */
  @JsonProperty("Point_AppointmentAvailable")
  private int mPointAppointmentViewed;
  /**
   * Points for a successful payment.
   */
  @JsonProperty("Point_SuccessfulPayment")
  private int mPointPaymentSuccess;
  /**
   * indicates the threshold Points after which to prompt user to rate the app.
   */
  @JsonProperty("Threshold_Points")
  private List<Integer> mThresholdPointList; 
  /**
   * Minimum time gap between two counted points.
   */
  @JsonProperty("Point_Counter_Pause_Interval")
  private long mPointCounterPauseInterval;
  /**
   * Whether the library data (time delays, point counts etc) is reset.
   */
  @JsonProperty("Reset_SAR_Data")
  private boolean mResetSARData;
  
  
  /**
   * Reports the value of the Max_Count property, even though that JSON name suggests a number and
   * the field holds a boolean.
   */
  public boolean isCount() {
    return mCount;
  }

  public void setCount(boolean mCount) {
    this.mCount = mCount;
  }

  public boolean isCountApplicationLaunch() {
    return mCountApplicationLaunch;
  }

  public void setCountApplicationLaunch(boolean mCountApplicationLaunch) {
    this.mCountApplicationLaunch = mCountApplicationLaunch;
  }

  public boolean isCountAppointmentViewed() {
    return mCountAppointmentViewed;
  }

  public void setCountAppointmentViewed(boolean mCountAppointmentViewed) {
    this.mCountAppointmentViewed = mCountAppointmentViewed;
  }

  public boolean isCountPaymentSuccess() {
    return mCountPaymentSuccess;
  }

  public void setCountPaymentSuccess(boolean mCountPaymentSuccess) {
    this.mCountPaymentSuccess = mCountPaymentSuccess;
  }

  public long getNegativeRatingRetry() {
    return mNegativeRatingRetry;
  }

  public void setNegativeRatingRetry(long mNegativeRatingRetry) {
    this.mNegativeRatingRetry = mNegativeRatingRetry;
  }

  public boolean isErasePointCount() {
    return mErasePointCount;
  }

  public void setErasePointCount(boolean mErasePointCount) {
    this.mErasePointCount = mErasePointCount;
  }

  public int getPointApplicationLaunch() {
    return mPointApplicationLaunch;
  }

  public void setPointApplicationLaunch(int mPointApplicationLaunch) {
    this.mPointApplicationLaunch = mPointApplicationLaunch;
  }

  public int getPointAppointmentViewed() {
    return mPointAppointmentViewed;
  }

  public void setPointAppointmentViewed(int mPointAppointmentViewed) {
    this.mPointAppointmentViewed = mPointAppointmentViewed;
  }

  public int getPointPaymentSuccess() {
    return mPointPaymentSuccess;
  }

  public void setPointPaymentSuccess(int mPointPaymentSuccess) {
    this.mPointPaymentSuccess = mPointPaymentSuccess;
  }

  /**
   * Null if Threshold_Points is absent from the JSON. The list is returned as it is, so changes
   * made by the caller show up here.
   */
  public List<Integer> getThresholdPointList() {
    return mThresholdPointList;
  }

  /**
   * Keeps the caller's list without copying it.
   */
  public void setThresholdPointList(List<Integer> mThresholdPointList) {
    this.mThresholdPointList = mThresholdPointList;
  }

  public long getPointCounterPauseInterval() {
    return mPointCounterPauseInterval;
  }

  public void setPointCounterPauseInterval(long mPointCounterPauseInterval) {
    this.mPointCounterPauseInterval = mPointCounterPauseInterval;
  }

  public boolean isResetSARData() {
    return mResetSARData;
  }

  public void setResetSARData(boolean mResetSARData) {
    this.mResetSARData = mResetSARData;
  }
  
}
