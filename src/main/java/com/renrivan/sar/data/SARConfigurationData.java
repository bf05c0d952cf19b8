package com.renrivan.sar.data;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON properties are skipped, so new server-side keys do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class SARConfigurationData {
  
  /**
   * Null when the JSON has no triggerPoints array.
   */
  @JsonProperty("triggerPoints")
  private ArrayList<TriggerPoints> mTriggerPoints;
  
  @JsonProperty("ratingPopupThresholds")
  private ArrayList<Integer> mRatingPopupThresholds;
  
  /**
   * An int, while the matching field in ConfigurationData is a long, so values above
   * Integer.MAX_VALUE cannot be bound here.
   */
  @JsonProperty("ratingCounterPauseInterval")
  private int mRatingCounterPauseInterval;
  
  @JsonProperty("shouldResetCounterOnUpgrade")
  private boolean mShouldResetCounterOnUpgrade;
  
  /**
   * Left at 0 when the property is absent.
   */
  @JsonProperty("initialDelay")
  private int mInitialDelay;
  
  public ArrayList<TriggerPoints> getmTriggerPoints() {
    return mTriggerPoints;
  }
  public void setmTriggerPoints(ArrayList<TriggerPoints> mTriggerPoints) {
    this.mTriggerPoints = mTriggerPoints;
  }
  public ArrayList<Integer> getmRatingPopupThresholds() {
    return mRatingPopupThresholds;
  }
  public void setmRatingPopupThresholds(ArrayList<Integer> mRatingPopupThresholds) {
    this.mRatingPopupThresholds = mRatingPopupThresholds;
  }
  public int getmRatingCounterPauseInterval() {
    return mRatingCounterPauseInterval;
  }
  public void setmRatingCounterPauseInterval(int mRatingCounterPauseInterval) {
    this.mRatingCounterPauseInterval = mRatingCounterPauseInterval;
  }
  public boolean ismShouldResetCounterOnUpgrade() {
    return mShouldResetCounterOnUpgrade;
  }
  public void setmShouldResetCounterOnUpgrade(boolean mShouldResetCounterOnUpgrade) {
    this.mShouldResetCounterOnUpgrade = mShouldResetCounterOnUpgrade;
  }
  public int getmInitialDelay() {
    return mInitialDelay;
  }
  public void setmInitialDelay(int mInitialDelay) {
    this.mInitialDelay = mInitialDelay;
  }
  
}
