/*
 * Holds a postal address of country, state and city and street strings, set once at creation, any
 * of which may be null.
 */
package com.bratenor.core.impl;

import com.bratenor.types.loc.WfAddressItf;

public class WfAddress implements WfAddressItf
{

	private String mCountry;
	private String mState;
	private String mCity;
	private String mStreet;

	public static WfAddress Create(String country, String state, String city, String street)
	{
		WfAddress self = new WfAddress(country, state, city, street);
		return self;
	}

	public static WfAddress Duplicate(WfAddress other)
	{
		// A null source yields null rather than an empty address; otherwise a new WfAddress is
		// built with the same four strings.
		WfAddress clone = null;
		if (null != other)
		{
			clone = WfAddress.Create(other.mCountry, other.mState, other.mCity, other.mStreet);
		}
		return clone;
	}

	private WfAddress(String country, String state, String city, String street)
	{
		this.mCountry = country;
		this.mState = state;
		this.mCity = city;
		this.mStreet = street;
	}

	public String GetCountry()
	{
		return mCountry;
	}

	public String GetState()
	{
		return mState;
	}

	public String GetCity()
	{
		return mCity;
	}

	public String GetStreet()
	{
		return mStreet;
	}
}
