/*
 * Holds one cellular cell observation on top of WeANDSFNetworkInfo: technology, signal strength,
 * GSM or CDMA location, and the current and home operator names and ids. From these it builds a
 * canonical path string that identifies the cell. The public constructor routes the CellLocation
 * into one of two setters, and each setter leaves at most one location field non-null.
 * getCanonicalName then picks its prefix and suffix from whichever location is set. Operator ids
 * are stored as text and parsed back to int when read.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

public class WeANDSFCellInfo extends WeANDSFNetworkInfo {

  CdmaCellLocation m_cdmaCellLocation;
  GsmCellLocation m_gsmCellLocation;
  int m_rssi;
  /**
   * ber and ecio start at -1 and no constructor here changes them, so -1 stands for no reading.
   */
  int m_ber = -1;
  int m_ecio = -1;
  String m_currentNetworkOperatorName;
  String m_currentNetworkOperatorId;
  String m_homeNetworkOperatorName;
  String m_homeNetworkOperatorId;
  WeANDSFCellType m_type;

  private final String GPP_PREFIX = "/3GPP";
  private final String GPP2_PREFIX = "/3GPP2";

  WeANDSFCellInfo() {
  }

  /**
   * This is the parcel path used by CREATOR. Its fields are filled by readFromParcel instead of by
   * the public constructor.
   */
  private WeANDSFCellInfo(Parcel in) {
    super();
    readFromParcel(in);

  }

  public WeANDSFCellInfo(WeANDSFCellType cellType, int rssi, CellLocation cellIdentity, NetworkOperatorRelationship operRelation,
      String currentOperatorName, int currentOperatorId, String homeOperatorName, int homeOperatorId, NetworkUserRelationship userRelation) {

    super(operRelation, userRelation);
    m_type = cellType;
    m_rssi = rssi;
    // A location that is null, or neither CDMA nor GSM, leaves both location fields null, and the
    // canonical name then begins with "Unknown".
    if (cellIdentity instanceof CdmaCellLocation) {
      setCellLocation((CdmaCellLocation) cellIdentity);
    }
    if (cellIdentity instanceof GsmCellLocation) {
      setCellLocation((GsmCellLocation) cellIdentity);
    }
    m_currentNetworkOperatorName = currentOperatorName;

    // The int ids are kept as text, so 310260 becomes "310260", and the getters parse it back.
    m_currentNetworkOperatorId = String.valueOf(currentOperatorId);

    m_homeNetworkOperatorName = homeOperatorName;

    m_homeNetworkOperatorId = String.valueOf(homeOperatorId);

  }

  void setCellLocation(CdmaCellLocation cellLocation) {
    m_gsmCellLocation = null;
    m_cdmaCellLocation = cellLocation;
  }

  void setCellLocation(GsmCellLocation cellLocation) {
    // If either the CID or the LAC is Integer.MAX_VALUE, both are set to -1. The caller's object
    // is changed, because that same instance is stored.
    if (cellLocation.getCid() == Integer.MAX_VALUE || cellLocation.getLac() == Integer.MAX_VALUE) {
      cellLocation.setLacAndCid(-1, -1);
    }
    m_gsmCellLocation = cellLocation;
    m_cdmaCellLocation = null;
  }

  public CdmaCellLocation getCdmaCellIdentity() {
    return m_cdmaCellLocation;
  }

  public GsmCellLocation getGsmCellIdentity() {
    return m_gsmCellLocation;
  }

  public int getRssi() {
    return m_rssi;
  }

  public int getBer() {
    return m_ber;
  }

  public int getEcio() {
    return m_ecio;
  }

  public WeANDSFCellType getCellType() {
    return m_type;
  }

  public String getCurrentNetworkOperatorName() {
    return m_currentNetworkOperatorName;
  }

  /**
   * Returns -1 when the stored text is null or empty, or when parsing fails. A parse failure is
   * printed, not thrown.
   */
  public int getCurrentNetworkOperatorId() {
    int retVal = -1;
    try {
      if (!TextUtils.isEmpty(m_currentNetworkOperatorId)) {
        retVal = Integer.parseInt(m_currentNetworkOperatorId);
      }
    } catch (Throwable e) {
      e.printStackTrace();

    }
    return retVal;
  }

  public String getHomeNetworkOperatorName() {
    return m_homeNetworkOperatorName;
  }

  public int getHomeNetworkOperatorId() {
    int retVal = -1;
    try {
      if (!TextUtils.isEmpty(m_homeNetworkOperatorId)) {
        retVal = Integer.parseInt(m_homeNetworkOperatorId);
      }
    } catch (Throwable e) {
      e.printStackTrace();

    }
    return retVal;
  }

  /**
   * Copies field references into inst, so both instances share the same location objects. A later
   * setLacAndCid on one of them is seen by the other.
   */
  public void shallowCloneInto(WeANDSFCellInfo inst) {
    inst.m_cdmaCellLocation = this.m_cdmaCellLocation;
    inst.m_gsmCellLocation = this.m_gsmCellLocation;
    inst.m_rssi = this.m_rssi;
    inst.m_ecio = this.m_ecio;
    inst.m_ber = this.m_ber;
    inst.m_type = this.m_type;
    inst.m_currentNetworkOperatorName = this.m_currentNetworkOperatorName;
    inst.m_currentNetworkOperatorId = this.m_currentNetworkOperatorId;
    inst.m_homeNetworkOperatorName = this.m_homeNetworkOperatorName;
    inst.m_homeNetworkOperatorId = this.m_homeNetworkOperatorId;
    inst.m_operatorRelationship = this.m_operatorRelationship;
    inst.m_priorityRank = this.m_priorityRank;
    inst.m_substantiallyBetterThan = this.m_substantiallyBetterThan;
    inst.m_operatorRelationship = this.m_operatorRelationship;
    inst.m_userRelationship = this.m_userRelationship;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(super.toString());
    sb.append(",(").append(this.m_rssi).append(")").append(",[").append(this.m_type).append("]")
        .append(",curOperName").append(this.m_currentNetworkOperatorName).append(",curOperId:").append(this.m_currentNetworkOperatorId)
        .append(",homeOperName:").append(this.m_homeNetworkOperatorName).append(",homeOperId:").append(this.m_homeNetworkOperatorId)
        .append(",operRelation:").append(this.m_operatorRelationship).append(",gsmLoc:").append(this.m_gsmCellLocation).append(",cdmaLoc:")
        .append(this.m_cdmaCellLocation);

    return sb.toString();

  }
/*
 Canonical name. 
	a. If cell is GSM:  “/3GPP/<MCC><MNC>/<LAC>/<CID>” 
	b. If cell is CDMA: “/3GPP2/<SID>/<NID>/<BSID>” 
	c. Else: Unknown/ 
*/

  @Override
  public String getCanonicalName() {
    StringBuilder cellStr = new StringBuilder();
    cellStr.append(getCanonicalPrefix()).append("/").append(getCanonicalSpecific());
    return cellStr.toString();
  }

  private String getCanonicalPrefix() {
    String result = "Unknown";
    if (this.m_gsmCellLocation != null) {
      result = GPP_PREFIX;
    } else if (this.m_cdmaCellLocation != null) {
      result = GPP2_PREFIX;
    }
    return result;
  }

  /**
   * Take a GSM location with operator id "310260", LAC 100 and CID 200: this builds
   * "310260/100/200", so the full name is "/3GPP/310260/100/200". With neither location set the
   * result is empty and the name is "Unknown/".
   */
  private StringBuilder getCanonicalSpecific() {
    //MCC MNC LAC  CID  SID NID BID
    StringBuilder result = new StringBuilder();
    if (this.m_gsmCellLocation != null) {
      result.append(m_currentNetworkOperatorId).append("/").append(this.m_gsmCellLocation.getLac()).append("/").append(this.m_gsmCellLocation.getCid());
    } else if (this.m_cdmaCellLocation != null) {
      result.append(m_cdmaCellLocation.getSystemId()).append("/").append(this.m_cdmaCellLocation.getNetworkId()).append("/")
          .append(this.m_cdmaCellLocation.getBaseStationId());
    }

    return result;
  }

  public static final Parcelable.Creator<WeANDSFCellInfo> CREATOR = new Parcelable.Creator<WeANDSFCellInfo>() {
    public WeANDSFCellInfo createFromParcel(Parcel in) {
      return new WeANDSFCellInfo(in);
    }

    public WeANDSFCellInfo[] newArray(int size) {
      return new WeANDSFCellInfo[size];
    }
  };

}
