/*
 * Request that batches the client's recorded sessions, split into one array per connection kind,
 * together with a list of EventReq records. The rest of its content is inherited from RequestV10.
 */
package wefi.cl;

public class ReqBehaviorV10 extends RequestV10 
{
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Every array is null until set, and an empty array is a different value from null, so readers
	 * should check for both.
	 */
	private CellSession[] cellSessions;
	private WifiSession[] wifiSessions;
	private NoConnSession[] noConnSessions;
	private OtherConnSession[] otherConnSessions;
	private WimaxSession[] wimaxSessions;	
	private EventReq[] eventList;
	
	
	public EventReq[] getEventList() {
		return eventList;
	}
	/**
	 * Setters store the caller's array itself rather than a copy, so later edits to that array
	 * show up in this request.
	 */
	public void setEventList(EventReq[] eventList) {
		this.eventList = eventList;
	}
	public WifiSession[] getWifiSessions() {
		return wifiSessions;
	}
	public void setWifiSessions(WifiSession[] wifiSessions) {
		this.wifiSessions = wifiSessions;
	}
	public CellSession[] getCellSessions() {
		return cellSessions;
	}
	public void setCellSessions(CellSession[] cellSessions) {
		this.cellSessions = cellSessions;
	}
	public WimaxSession[] getWimaxSessions() {
		return wimaxSessions;
	}
	public void setWimaxSessions(WimaxSession[] wimaxSessions) {
		this.wimaxSessions = wimaxSessions;
	}
	public NoConnSession[] getNoConnSessions() {
		return noConnSessions;
	}
	public void setNoConnSessions(NoConnSession[] noConnSessions) {
		this.noConnSessions = noConnSessions;
	}
	public OtherConnSession[] getOtherConnSessions() {
		return otherConnSessions;
	}
	public void setOtherConnSessions(OtherConnSession[] otherConnSessions) {
		this.otherConnSessions = otherConnSessions;
	}
	
	
	
}
