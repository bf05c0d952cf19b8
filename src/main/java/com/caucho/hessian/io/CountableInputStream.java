package com.caucho.hessian.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream wrapper that counts the bytes read through it.
 */
public class CountableInputStream extends InputStream {
  
  private InputStream m_is;
  private long m_recievedBytes=0;
  
  /**
   * Constructor of CountableInputStream
   * 
   * @param is the stream to wrap
   */
  public CountableInputStream(InputStream is) {
    m_is=is;
  }
  
  @Override
  public int read() throws IOException {    
    // The count goes up on every call, including the end-of-stream call that returns -1, so the
    // total can be one more than the bytes delivered.
    final int readByte = m_is.read();
    m_recievedBytes++;
    return readByte;
  }

  @Override
  public void close() throws IOException {
    m_is.close();
  }
  /**
   * This will return the received bytes.
   * @return received bytes.
   */
  public long getRecievedBytes() {
    return m_recievedBytes;
  }
}
