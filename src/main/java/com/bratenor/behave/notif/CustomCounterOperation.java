/*
 * Notification asking to change a named counter under an organization key, by setting, increasing
 * or decreasing it by a value. Set fills these request fields; the counter's resulting value is
 * stored separately through SetUpdatedValue.
 */
package com.bratenor.behave.notif;

public class CustomCounterOperation extends BaseNotif 
{
	private String mOrganizationKey;
	private String mCounterName;
	/**
	 * CCO_SET is only the field default; the constructor always replaces it with the operation
	 * given to Set.
	 */
	private TCounterOperation mOperation = TCounterOperation.CCO_SET;
	private long mValue;
    /**
     * Set never touches this field, so it keeps its last value (0 on a new object) until
     * SetUpdatedValue is called.
     */
    private long mUpdateValue;

	public CustomCounterOperation( long localTimeMsSince1970, String organizationKey, String counterName, TCounterOperation operation, long value )
	{
		super( TCode.ECustomCounterOperation );
		this.Set( localTimeMsSince1970, organizationKey, counterName, operation, value );
	}
	public void Set( long localTimeMsSince1970, String organizationKey, String counterName, TCounterOperation operation, long value )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mOrganizationKey = organizationKey;
		this.mCounterName = counterName;
		this.mOperation = operation;
		this.mValue = value;
	}
    public long GetUpdatedValue() {return this.mUpdateValue;}
	public String GetOrganizationKey() { return this.mOrganizationKey; }
	public String GetCounterName() { return this.mCounterName; }
	public TCounterOperation GetOperation() { return this.mOperation; }
	public long GetValue() { return this.mValue; }
    public void SetUpdatedValue(long v) {this.mUpdateValue = v;}
}
