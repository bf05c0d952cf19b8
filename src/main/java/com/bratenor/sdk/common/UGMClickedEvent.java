package com.bratenor.sdk.common;

/**
 * This event is fired when the user clicks the UGM dialog.
 */
public class UGMClickedEvent extends WeFiStatEventsITF {

	/**
	 * Which dialog the click came from. It is stored as given and may be null.
	 */
	private UgmDialogType m_ugmSourceType;
	private WeFiUgmDomain m_ugmDomain;

    /**
     * Leaves the dialog type and domain null until the setters are called.
     */
    public UGMClickedEvent() {
    }

    /**
     * Both arguments are stored as given, with no null check.
     */
    public UGMClickedEvent(UgmDialogType type, WeFiUgmDomain domain) {
    	m_ugmSourceType = type;
    	m_ugmDomain = domain;
    }

    /**
     * @see com.bratenor.sdk.common.WeFiStatEventsITF#getType()
     */
    @Override public WeFiStatisticsEventType getType() { return WeFiStatisticsEventType.TAG_AP; }

    /**
     * Get the UGM source type
     * @return UGM source type
     */
    public UgmDialogType getUgmSourceType() { return m_ugmSourceType; }
    
    /**
     * Set the UGM source type
     * @param ugmSourceType UGM source type
     */
    public void setUgmSourceType(UgmDialogType ugmSourceType) {m_ugmSourceType = ugmSourceType;}

    /**
     * Get the UGM domain type
     * @return UGM domain type
     */
    public WeFiUgmDomain getUgmDomain() { return m_ugmDomain; }
    
    /**
     * Set the UGM domain type
     * @param ugmDomain UGM domain
     */
    public void setUgmDomain(WeFiUgmDomain ugmDomain) { m_ugmDomain = ugmDomain; }    
}
