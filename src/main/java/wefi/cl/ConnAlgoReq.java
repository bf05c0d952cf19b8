package wefi.cl;

import java.io.Serializable;

/**
 * 
 * This class contains the "Connection Algorithm" information sent from the Client to the server, to handle "Connection Algorithm" queries
 *
 */
public class ConnAlgoReq implements Serializable {
	/**
	 * Its fields mirror the isCandidate and qualityGrade fields in CnrScan.
	 */
	private static final long serialVersionUID = 1L;
	private byte      isCandidate;  
	private int		qualityGrade;
	
	public byte getIsCandidate() {
		return isCandidate;
	}
	public void setIsCandidate(byte isCandidate) {
		this.isCandidate = isCandidate;
	}
	
	public int getQualityGrade() {
		return qualityGrade;
	}
	public void setQualityGrade(int qualityGrade) {
		this.qualityGrade = qualityGrade;
	}
}
