/*
 * Maps cellular radio technologies to integer codes 0 to 15, used for parcelling and for
 * conversion from raw ints, and groups each technology under a generation label. fromInt turns an
 * unrecognised code into UNKNOWN and logs it. The parcel creator calls readInt directly, so there
 * such a code yields NOT_SUPPORTED without any log.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bratenor.base.WeLog;

/** Cellular interface technology */
public enum WeANDSFCellType implements Parcelable {

	UNKNOWN(0), //  TelephonyManager 0 NETWORK_TYPE_UNKNOWN 
	GPRS(1), //1
	EDGE(2), //2
	UMTS(3), //3
	CDMA(4),  //4
	EVDO_0(5), //5
	EVDO_A(6),//6
	TYPE_1xRTT(7),//7
	HSDPA(8),//8
	HSUPA(9),//9
	HSPA(10),//10
	IDEN(11),//11
	EVDO_B(12),//12
	LTE(13),//13
	EHRPD(14),//14
	HSPAP(15),//15,
	/**
	 * readInt returns this sentinel for codes outside 0 to 15. Writing it to a parcel sends 32768,
	 * which reads back as NOT_SUPPORTED.
	 */
	NOT_SUPPORTED(32768);

	private final int m_Value;

	public static WeANDSFCellType  fromInt(int val) {
		WeANDSFCellType  retVal = readInt(val);
		if (retVal == WeANDSFCellType.NOT_SUPPORTED){
			retVal = WeANDSFCellType.UNKNOWN;
			WeLog.ex(new Exception("WeANDSFCellType unknown value"), "Value=", val);
		}
		return retVal;
	}
	
	/**
	 * Starts from NOT_SUPPORTED, so a code with no case, such as 16 or -1, falls through
	 * unchanged.
	 */
	private static WeANDSFCellType readInt(int val){
		WeANDSFCellType  retVal = WeANDSFCellType.NOT_SUPPORTED; //future versions not supported
		
		switch(val){
			case 0:
				retVal = WeANDSFCellType.UNKNOWN;
				break;
			case 1:
				retVal = WeANDSFCellType.GPRS;
				break;
			case 2:
				retVal = WeANDSFCellType.EDGE;
				break;
			case 3:
				retVal = WeANDSFCellType.UMTS;
				break;
			case 4:
				retVal = WeANDSFCellType.CDMA;
				break;
			case 5:
				retVal = WeANDSFCellType.EVDO_0;
				break;
			case 6:
				retVal = WeANDSFCellType.EVDO_A;
				break;
			case 7:
				retVal = WeANDSFCellType.TYPE_1xRTT;
				break;
			case 8:
				retVal = WeANDSFCellType.HSDPA;
				break;
			case 9:
				retVal = WeANDSFCellType.HSUPA;
				break;
			case 10:
				retVal = WeANDSFCellType.HSPA;
				break;
			case 11:
				retVal = WeANDSFCellType.IDEN;
				break;
			case 12:
				retVal = WeANDSFCellType.EVDO_B;
				break;
			case 13:
				retVal = WeANDSFCellType.LTE;
				break;
			case 14:
				retVal = WeANDSFCellType.EHRPD;
				break;
			case 15:
				retVal = WeANDSFCellType.HSPAP;
				break;
				
		}
		return retVal;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_Value);
	}

	public int describeContents() {
		return 0;
	}

    public static final Parcelable.Creator<WeANDSFCellType> CREATOR
	    = new Parcelable.Creator<WeANDSFCellType>() {
	  public WeANDSFCellType createFromParcel(Parcel in) {
	    return WeANDSFCellType.readInt(in.readInt());
	  }
	
	  public WeANDSFCellType[] newArray(int size) {
	    return new WeANDSFCellType[size];
	  }
	};

	private WeANDSFCellType(int value) {
		m_Value = value;
	}

	// TODO we need to talk about this dynamic methods, or we'll always have to get here to understand what each cellType means
	public String getCellGType(){
		String gType = "";
		switch (this) {
		case GPRS:
		case EDGE:
		case CDMA:
			gType = "2G";
			break;
		case HSDPA:
		case HSPA:
		case HSPAP:
		case HSUPA:
		case UMTS:
		case EVDO_0:
		case EVDO_A:
		case EVDO_B:
		case EHRPD:
		case IDEN:	
		case TYPE_1xRTT:
			gType = "3G";
			break;
		case LTE:
			gType = "4G";
			break;
		default:
			Log.w("WeFi", "WeANDSFCellType.getCellGType: no state found, default called");
			break;
		}
		return gType;
	}
}
