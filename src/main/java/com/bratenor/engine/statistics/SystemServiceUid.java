package com.bratenor.engine.statistics;

/**
 * Reserved UIDs for system services
 *
 */
public enum SystemServiceUid {
    /**
	 * Android Phone 
	 */
    AID_RADIO(1001),				/* telephony subsystem, RIL */

    /**
	 * Android Bluetooth 
	 */
    AID_BLUETOOTH(1002),			/* bluetooth subsystem */

    /**
	 * Android Grahpics 
	 */
    AID_GRAPHICS(1003),			/* graphics devices */

    /**
	 * Android Input 
	 */
    AID_INPUT(1004),				/* input devices */

    /**
	 * Android Audio 
	 */
    AID_AUDIO(1005),				/* audio devices */

    /**
	 * Android Camera 
	 */
    AID_CAMERA(1006),				/* camera devices */

    /**
	 * Android Logging 
	 */
    AID_LOG(1007),					/* log devices */

    /**
	 * Android Compass 
	 */
    AID_COMPASS(1008), 			/* compass device */

    /**
	 * Android Mounting 
	 */
    AID_MOUNT(1009), 				/* mountd socket */

    /**
	 * Android WiFi User 
	 */
    AID_WIFI(1010),				/* wifi subsystem */

    /**
	 * Android Debug 
	 */
    AID_ADB(1011),					/* android debug bridge (adbd) */

    /**
	 * Android Install 
	 */
    AID_INSTALL(1012),				/* group for installing packages */

    /**
	 * Android Media 
	 */
    AID_MEDIA(1013),				/* mediaserver process */

    /**
	 * Android DHCP 
	 */
    AID_DHCP(1014),				/* dhcp client */

    /**
	 * Android Shell User 
	 */
    AID_SHELL(2000),				/* adb and debug shell user */

    /**
	 * Android Cache 
	 */
    AID_CACHE(2001),				/* cache access */

    /**
	 * Android Diagnostic 
	 */
    AID_DIAG(2002),				/* access to diagnostic resources */

    /* The 3000 series are intended for use as supplemental group id's only.
     * They indicate special Android capabilities that the kernel is aware of. */
    /**
	 * Android Net_Admin Bluetooth 
	 */
    AID_NET_BT_ADMIN(3001),        /* bluetooth: create any socket */

    /**
	 * Android Net Bluetooth 
	 */
    AID_NET_BT(3002),              /* bluetooth: create sco, rfcomm or l2cap sockets */

    /**
	 * Android Internet Address 
	 */
    AID_INET(3003),                /* can create AF_INET and AF_INET6 sockets */

	/**
	 * The 3000 series are group ids for kernel-checked capabilities, not process UIDs.
	 */
	AID_NET_RAW(3004);             /* can create raw INET sockets */

    /**
     * Numeric Android UID or supplemental group id for this service.
     */
    private final int m_uidValue;
    SystemServiceUid(int uid){
    	m_uidValue = uid;
    }
    
    /**
     * Returns the fixed number given in the constant, such as 1010 for AID_WIFI.
     */
    public int uid(){
    	return m_uidValue;
    }
}
