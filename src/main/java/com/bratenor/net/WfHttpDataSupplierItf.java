package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * This interface allows an HTTP operation with unlimited ability 
 * to upload a data. Instead of using the data buffer, the data is
 * generated/provided at the last possible moment before it is 
 * actually sent to the server
 * 
 * <p>The {@link #HttpDataSupplier_GetNextDataPart} and {@link #HttpDataSupplier_GetTotalDataLength}
 * are called on the internal thread to provide the data, not the application
 * thread.
 * 
 * @see WfHttpClientItf#IssueHttpPost
 */
public interface WfHttpDataSupplierItf extends WfUnknownItf
{
	/**
	 * Expected total data length for the upcoming HTTP post
	 * 
	 * @return Number of bytes in the entire body of the post.
	 *  @throws WfException 
	 */
	public abstract int HttpDataSupplier_GetTotalDataLength() throws WfException;

	/**
	 * <p>This method is called on the internal  HTTP processing thread
	 * whenever new bytes of the body should be generated for 
	 * an outgoing HTTP post.
	 * 
	 * <p>The body length has been previously declared by 
	 * HttpDataSupplier_GetTotalDataLength(). It is safest to provide
	 * bytes up to the total length.
	 *    
	 * <p>The value returned by this method indicates the number of
	 * bytes that are to be posted.
	 * 
	 * @param dataBuff Array of bytes that this method should 
	 *        fill with the actual data, e.g. binary bitmap or
	 *        an array of numbers
	 * @param maxDataSize Number of bytes in the dataBuff
	 * @return The number of bytes actually supplied.
	 *  @throws WfException 
	 * 
	 * @see #HttpDataSupplier_GetTotalDataLength
	 */
	public abstract int HttpDataSupplier_GetNextDataPart(byte[] dataBuff,
			int maxDataSize) throws WfException;
}
