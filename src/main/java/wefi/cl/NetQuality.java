/*
 * Serializable bag of link-quality measurements: latency and throughput maxima, their
 * weighted-average counterparts, and start, exit and extreme readings of several signal metrics.
 * Every field is a plain value with a getter and setter, and nothing is computed or validated
 * here. Whoever fills the object is therefore responsible for keeping the minimum, maximum and
 * average fields consistent with each other.
 */
package wefi.cl;

import java.io.Serializable;

public class NetQuality implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private long latency; // ping in ms
	private long maxRxThrpt;
	private long maxTxThrpt; 
	
	/**
	 * Weighted-average counterpart of latency; it is set through setWAvgLatency, whose parameter
	 * is named latency but which writes only this field.
	 */
	private long wAvgLatency; // ping in ms
	private long wAvgRxThrpt;
	private long wAvgTxThrpt; 
	/**
	 * The Ber, Ecio and LinkSpeed groups each hold a start value, an exit value and one extreme,
	 * where Ber keeps a maximum and the other two keep a minimum. The Ber fields are bytes, so a
	 * caller casting a larger int wraps it, e.g. (byte) 200 becomes -56.
	 */
	private byte startBer;
	private byte exitBer;
	private byte maxBer;
	private int startEcio;
	private int exitEcio;
	private int minEcio;
	private int startLinkSpeed;
	private int exitLinkSpeed;
	private int minLinkSpeed;


	private int bw; // bandwidth in bps
	private int signal;  // always in % (range 0-100)
	/**
	 * Nothing here enforces the 0-100 range stated for signal on minSignal, exitSignal or
	 * avgSignal.
	 */
	private int minSignal; 
	private int exitSignal; 
	private int avgSignal; 
	
	
	
	public long getLatency() {
		return latency;
	}
	public void setLatency(long latency) {
		this.latency = latency;
	}
	
	public int getSignal() {
		return signal;
	}
	public void setSignal(int signal) {
		this.signal = signal;
	}
	public int getBw() {
		return bw;
	}
	public void setBw(int bw) {
		this.bw = bw;
	}
	public int getMinSignal() {
		return minSignal;
	}
	public void setMinSignal(int minSignal) {
		this.minSignal = minSignal;
	}
	public int getExitSignal() {
		return exitSignal;
	}
	public void setExitSignal(int exitSignal) {
		this.exitSignal = exitSignal;
	}
	public int getAvgSignal() {
		return avgSignal;
	}
	public void setAvgSignal(int avgSignal) {
		this.avgSignal = avgSignal;
	}
	

	
	public long getWAvgLatency() {
		return wAvgLatency;
	}
	public void setWAvgLatency(long latency) {
		this.wAvgLatency = latency;
	}
	public long getMaxRxThrpt() {
		return maxRxThrpt;
	}
	public void setMaxRxThrpt(long maxRxThrpt) {
		this.maxRxThrpt = maxRxThrpt;
	}
	public long getMaxTxThrpt() {
		return maxTxThrpt;
	}
	public void setMaxTxThrpt(long maxTxThrpt) {
		this.maxTxThrpt = maxTxThrpt;
	}
	public long getWAvgRxThrpt() {
		return wAvgRxThrpt;
	}
	public void setWAvgRxThrpt(long wAvgRxThrpt) {
		this.wAvgRxThrpt = wAvgRxThrpt;
	}
	public long getWAvgTxThrpt() {
		return wAvgTxThrpt;
	}
	public void setWAvgTxThrpt(long wAvgTxThrpt) {
		this.wAvgTxThrpt = wAvgTxThrpt;
	}
	public byte getStartBer() {
		return startBer;
	}
	public void setStartBer(byte startBer) {
		this.startBer = startBer;
	}
	public byte getExitBer() {
		return exitBer;
	}
	public void setExitBer(byte exitBer) {
		this.exitBer = exitBer;
	}
	public byte getMaxBer() {
		return maxBer;
	}
	public void setMaxBer(byte maxBer) {
		this.maxBer = maxBer;
	}
	public int getStartEcio() {
		return startEcio;
	}
	public void setStartEcio(int startEcio) {
		this.startEcio = startEcio;
	}
	public int getExitEcio() {
		return exitEcio;
	}
	public void setExitEcio(int exitEcio) {
		this.exitEcio = exitEcio;
	}
	public int getMinEcio() {
		return minEcio;
	}
	public void setMinEcio(int minEcio) {
		this.minEcio = minEcio;
	}
	public int getStartLinkSpeed() {
		return startLinkSpeed;
	}
	public void setStartLinkSpeed(int startLinkSpeed) {
		this.startLinkSpeed = startLinkSpeed;
	}
	public int getExitLinkSpeed() {
		return exitLinkSpeed;
	}
	public void setExitLinkSpeed(int exitLinkSpeed) {
		this.exitLinkSpeed = exitLinkSpeed;
	}
	public int getMinLinkSpeed() {
		return minLinkSpeed;
	}
	public void setMinLinkSpeed(int minLinkSpeed) {
		this.minLinkSpeed = minLinkSpeed;
	}
	
}
