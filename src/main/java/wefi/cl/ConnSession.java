/*
 * Extends BaseSession with per-connection results: byte counts, internet state, a NetQuality
 * reference, a best-candidate CnrScan with its type, disconnect reason, grades, two double cost
 * figures, a network id, an active-mode byte and a boolean flag. All accessors store and return
 * values as given. Serializing an instance writes these fields after the BaseSession ones.
 */
package wefi.cl;

/**
 * 
 * This class contains the "Create Connection Session" information sent from the Client to the server
 * "Create Session" Client-to-Server API
 *
 */

public class ConnSession extends BaseSession
{
	/**
	 * Each class in the hierarchy declares its own serialVersionUID, so changing this one breaks
	 * reading older serialized ConnSession data even if BaseSession is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private long 	rx; // bytes received during this connection session
	private long 	tx; // bytes sent during this connection session
	private byte 	inetState;
	private NetQuality  quality;
	private long 	wefiRx; // bytes received during this connection session, by the vendor's own apps only
	private long 	wefiTx; // bytes sent during this connection session, by the vendor's own apps only
    /**
     * wefiEngRx and wefiEngTx are a separate pair of traffic counters; setting them does not
     * adjust rx, tx, wefiRx or wefiTx.
     */
    private long    wefiEngRx, wefiEngTx;
    /**
     * Held by reference, so later edits to the passed CnrScan show here; its opnNetworkId is
     * distinct from this class's own opnNetworkId field.
     */
    private CnrScan bestCandidateGradeCnr;
    private byte bestCandidateType;
    /**
     * disconnectReason and serverTalkStatus are bytes, so only values from -128 to 127 survive a
     * cast into them.
     */
    private byte disconnectReason;
    private int connectedGrade;
    private byte serverTalkStatus;
    /**
     * Both costs are doubles that default to 0.0; no rounding or range check is applied on set.
     */
    private double capexTrafficCost;
    private double opexTrafficCost;
    private int opnNetworkId;
    private byte  activeMode;
    /**
     * Defaults to false when never set; the getter uses the get prefix, which bean introspection
     * still accepts for booleans.
     */
    private boolean createExtraVirtualSessions;

	// Getters / Setters region start
	public	long getRx         	()                      {	return rx;    }
	public	void setRx         	(long  rx)             {	this.rx = rx;       }
	public	long getTx         	()                      {	return tx;    }
	public	void setTx         	(long  tx)             {	this.tx = tx;       }
	public byte getInetState() {
		return inetState;
	}
	public void setInetState(byte inetState) {
		this.inetState = inetState;
	}
	public NetQuality getQuality() {
		return quality;
	}
	public void setQuality(NetQuality quality) {
		this.quality = quality;
	}
	public long getWefiRx() {
		return wefiRx;
	}
	public void setWefiRx(long wefiRx) {
		this.wefiRx = wefiRx;
	}
	public long getWefiTx() {
		return wefiTx;
	}
	public void setWefiTx(long wefiTx) {
		this.wefiTx = wefiTx;
	}
    public long getWefiEngRx() {
        return wefiEngRx;
    }
    
    public void setWefiEngRx(long wefiEngRx) {
        this.wefiEngRx = wefiEngRx;
    }
    
    public long getWefiEngTx() {
        return wefiEngTx;
    }
    
    public void setWefiEngTx(long wefiEngTx) {
        this.wefiEngTx = wefiEngTx;
    }
    
    public CnrScan getBestCandidateGradeCnr() {
        return bestCandidateGradeCnr;
    }

    public void setBestCandidateGradeCnr(CnrScan bestCandidateGradeCnr) {
        this.bestCandidateGradeCnr = bestCandidateGradeCnr;
    }

    public byte getBestCandidateType() {
        return bestCandidateType;
    }
    
    public void setBestCandidateType(byte bestCandidateType) {
        this.bestCandidateType = bestCandidateType;
    }

    public byte getDisconnectReason() {
        return disconnectReason;
    }
    
    public void setDisconnectReason(byte disconnectReason) {
        this.disconnectReason = disconnectReason;
    }

    public int getConnectedGrade() {
        return connectedGrade;
    }
    
    public void setConnectedGrade(int connectedGrade) {
        this.connectedGrade = connectedGrade;
    }
    
    public byte getServerTalkStatus() {
        return serverTalkStatus;
    }
    
    public void setServerTalkStatus(byte serverTalkStatus) {
        this.serverTalkStatus = serverTalkStatus;
    }
    
    public double getCapexTrafficCost() {
        return capexTrafficCost;
    }
    
    public void setCapexTrafficCost(double capexTrafficCost) {
        this.capexTrafficCost = capexTrafficCost;
    }
    
    public double getOpexTrafficCost() {
        return opexTrafficCost;
    }
    
    public void setOpexTrafficCost(double opexTrafficCost) {
        this.opexTrafficCost = opexTrafficCost;
    }
    
    public int getOpnNetworkId() {
        return opnNetworkId;
    }
    
    public void setOpnNetworkId(int opnNetworkId) {
        this.opnNetworkId = opnNetworkId;
    }
    
    public byte getActiveMode(){
        return activeMode;
        
    }
    
    public void setActiveMode(byte activeMode){
        this.activeMode = activeMode;
        
    }
    
    public boolean getCreateExtraVirtualSessions() {
        return createExtraVirtualSessions;
    }
    
    public void setCreateExtraVirtualSessions(boolean createExtraVirtualSessions) {
        this.createExtraVirtualSessions = createExtraVirtualSessions;
    }
}
