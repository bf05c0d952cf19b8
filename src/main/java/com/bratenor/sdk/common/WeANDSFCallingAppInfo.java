/*
 * Describes the app that calls into the SDK and travels between processes as a Parcelable. It
 * holds the version name and code kept by the WeANDSFVersion superclass, plus a package name and
 * an engine version string. Identity rests on the package name alone, so equals and hashCode agree
 * with each other.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WeANDSFCallingAppInfo extends WeANDSFVersion implements Parcelable {

	private String m_packageName;
	private String m_wefiEngineVersion;
	
	/**
	 * Leaves the package name and engine version null, so hashCode returns 0 until they are set.
	 */
	public WeANDSFCallingAppInfo() {
	}

	public WeANDSFCallingAppInfo(String versionName, long versionCode, String packageName) {
		super(versionName, versionCode);
		m_packageName = packageName;
	}

	public String packageName() {
		return m_packageName;
	}
	
	public String getWefiEngineVersion() {
		return m_wefiEngineVersion;
	}
	
	public void setWefiEngineVersion(String engineVersion) {
		m_wefiEngineVersion = engineVersion;
	}

	/**
	 * The superclass reads the whole object back, package name and engine version included.
	 */
	private WeANDSFCallingAppInfo(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<WeANDSFCallingAppInfo> CREATOR = new Parcelable.Creator<WeANDSFCallingAppInfo>() {
		public WeANDSFCallingAppInfo createFromParcel(Parcel in) {
			return new WeANDSFCallingAppInfo(in);
		}
	
		public WeANDSFCallingAppInfo[] newArray(int size) {
			return new WeANDSFCallingAppInfo[size];
		}
	};
	
	/**
	 * Only the package name counts, so two instances with the same package but different versions
	 * are equal. A null argument or any other type gives false, and TextUtils.equals treats two
	 * null names as equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean res;
		if (!WeANDSFCallingAppInfo.class.isInstance(o)) {
			res = false;
		}
		else {
			WeANDSFCallingAppInfo pack = (WeANDSFCallingAppInfo)o;
			res = TextUtils.equals(pack.packageName(), m_packageName);
		}
		return res;
	}
	
	@Override
	public int hashCode() {
		return m_packageName == null ? 0 : m_packageName.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		res.append("{ Version Name: ").append(this.m_name)
			.append(", Version number: ").append(m_versionNum)
			.append(", Package: ").append(m_packageName)
			.append(", Eng Ver: ").append(m_wefiEngineVersion)
			.append(" }");
		return res.toString();
	}

}
