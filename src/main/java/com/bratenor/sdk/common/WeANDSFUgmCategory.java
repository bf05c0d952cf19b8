/*
 * Pairs a category string with the source type it came from, as a Parcelable value. The fields are
 * set through the setters, or through the inherited readFromParcel when CREATOR rebuilds an
 * instance from a Parcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeANDSFUgmCategory extends WeFiParcelable implements Parcelable{
	private String m_category;
	private UgmSourceType m_srcType;
	
	public String getCategory() {
		return m_category;
	}
	public void setCategory(String category) {
		this.m_category = category;
	}
	public UgmSourceType getSrcType() {
		return m_srcType;
	}
	public void setSrcType(UgmSourceType srcType) {
		this.m_srcType = srcType;
	}

	public WeANDSFUgmCategory(){
	}
	
	/**
	 * This constructor is used only by CREATOR. The fields are filled by the inherited
	 * readFromParcel.
	 */
	private WeANDSFUgmCategory(Parcel in){
		readFromParcel(in);
	}

	  public static final Parcelable.Creator<WeANDSFUgmCategory> CREATOR = new Parcelable.Creator<WeANDSFUgmCategory>() {
	    @Override
	    public WeANDSFUgmCategory createFromParcel(Parcel in) {
	        return new WeANDSFUgmCategory(in);
	    }

	    @Override
	    public WeANDSFUgmCategory[] newArray(int size) {
	        return new WeANDSFUgmCategory[size];
	    }
	  };

	@Override
	public String toString(){
		final StringBuilder str = new StringBuilder();
		str.append("srcType=").append(m_srcType)
		.append(",cat=").append(m_category);
		return str.toString();
	}

}
