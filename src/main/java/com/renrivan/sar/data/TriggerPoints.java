package com.renrivan.sar.data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown properties are ignored, so extra fields on a trigger entry are dropped without error.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class TriggerPoints {
  
  /**
   * Left null if the entry has no triggerName.
   */
  @JsonProperty("triggerName")
  private String mTriggerName;
  
  /**
   * Left at 0 if the entry has no triggerValue.
   */
  @JsonProperty("triggerValue")
  private int mTriggerValue;

  public String getmTriggerName() {
    return mTriggerName;
  }

  public void setmTriggerName(String mTriggerName) {
    this.mTriggerName = mTriggerName;
  }

  public int getmTriggerValue() {
    return mTriggerValue;
  }

  public void setmTriggerValue(int mTriggerValue) {
    this.mTriggerValue = mTriggerValue;
  }
  
}
