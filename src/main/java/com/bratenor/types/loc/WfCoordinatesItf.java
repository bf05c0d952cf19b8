/*
 * Contract for a mutable latitude/longitude pair with setters, in-place addition and subtraction
 * against another implementation, direct offsets of each component, and copying.
 */
package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

public interface WfCoordinatesItf extends WfUnknownItf
{
	public void SetLatitude(double latitude );
	public double GetLatitude();
	public void SetLongitude(double longitude );
	public double GetLongitude();
	public void Add(WfCoordinatesItf coords);
	public void Subtract(WfCoordinatesItf coords);
	public void AddLatitude(double meters);
	public void AddLongitude(double meters);
	public WfCoordinatesItf Clone();
}
