package com.renrivan.sar.http;

/**
 * Parser interface listener for the file download response.
 *
 */
public interface HttpListener {

  /**
   * data is null for STATUS_FAIL and may be empty for STATUS_SUCCESS.
   */
  void processResponse(int responseKey, byte[] data);
  /**
   * Http success response key
   */
  static final int STATUS_SUCCESS=1;
  /**
   * Http fail response key
   */
  static final int STATUS_FAIL=2;

}
