/*
 * A circular area made of a center and a radius that cannot be negative. The center is cloned on
 * the way in and on the way out, so callers never share the stored instance.
 */
package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

public class WfVicinity implements WfUnknownItf
{
	WfCoordinates mCenter;
	double mRadius;
	
	public static WfVicinity Create(WfCoordinates center, double radius)
	{
		WfVicinity self = new WfVicinity();
		self.SetCenter(center);
		self.SetRadius(radius);
		return self;
	}
	
	private WfVicinity()
	{
	}
	
	public WfCoordinates GetCenter()
	{
		return mCenter.Clone();
	}
	
	public void SetCenter(WfCoordinates center)
	{
		// Cloning re-validates, so a center outside the valid range throws here and mCenter keeps
		// its previous value.
		mCenter = center.Clone();
	}
	
	public double GetRadius()
	{
		return mRadius;
	}

	public void SetRadius(double radius) throws IllegalArgumentException
	{
		// A radius of zero is accepted; a negative radius throws and leaves the old value in
		// place.
		if (radius < 0.)
			throw WfLog.LogThrowable("WfVicinity",
					new IllegalArgumentException(
							"WfVicinity: Negative radius"));
		mRadius = radius;
	}
}
