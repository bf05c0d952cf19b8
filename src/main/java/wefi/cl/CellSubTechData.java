package wefi.cl;

import java.io.Serializable;

/**
 * Per-sub-technology breakdown of a cell session, carried in CellSession's list.
 */
public class CellSubTechData implements Serializable {
	private static final long serialVersionUID = 1L;

    private int cellSubTech;
	private long  	duration;
	/**
	 * A byte holds dBm from -128 to 127, which covers typical received signal levels.
	 */
	private	byte	signal;  // dBm
	private	long 	rx; // bytes received during this connection session
	private long 	tx; // bytes sent during this connection session
	
	/**
	 * Stored as whole bytes per second; for example 3 MB moved in 2 s averages to 1,500,000 here
	 * if unweighted.
	 */
	private long 	wAvgRxThrpt; // weighted average throughput of download traffic in bytes per second
	private long 	wAvgTxThrpt; // weighted average throughput of upload traffic in bytes per second
	
	
    public int getCellSubTech() {
        return cellSubTech;
    }

    public void setCellSubTech(int cellSubTech) {
        this.cellSubTech = cellSubTech;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public byte getSignal() {
        return signal;
    }

    public void setSignal(byte signal) {
        this.signal = signal;
    }

    public long getRx() {
        return rx;
    }

    public void setRx(long rx) {
        this.rx = rx;
    }

    public long getTx() {
        return tx;
    }

    public void setTx(long tx) {
        this.tx = tx;
    }

    public long getWAvgRxThrpt() {
        return wAvgRxThrpt;
    }

    public void setWAvgRxThrpt(long avgRxThrpt) {
        wAvgRxThrpt = avgRxThrpt;
    }

    public long getWAvgTxThrpt() {
        return wAvgTxThrpt;
    }

    public void setWAvgTxThrpt(long avgTxThrpt) {
        wAvgTxThrpt = avgTxThrpt;
    }
}
