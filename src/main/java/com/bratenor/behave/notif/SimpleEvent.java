/*
 * Notification for a system event that carries no data of its own, such as a modem eject or
 * insert, shutdown, crash, an airplane or hibernate transition, or nearing a floodgate limit. Set
 * converts the TSimpleEventType to a TRecType straight away, so an unsupported type fails during
 * construction. An int parameter and a fail reason can be attached afterwards through their own
 * setters.
 */
package com.bratenor.behave.notif;

import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TRecType;

public class SimpleEvent extends BaseNotif 
{
    private TRecType mRecType = TRecType.RTP_CELL_EJECT;
    private int mIntParam1;
    /**
     * Like mIntParam1, this is 0 on a new object and left untouched by Set, so a reused object
     * keeps old values unless both setters are called again.
     */
    private int mFailReason;
    
    public SimpleEvent( long localTimeMsSince1970, TSimpleEventType type )
    {
        super( TCode.ESimpleEvent );
        this.Set( localTimeMsSince1970, type );
    }
    // Functions
    public void Set( long localTimeMsSince1970, TSimpleEventType type )
    {
        super.DoSet( localTimeMsSince1970 );
		// DoSet runs first, so if the conversion throws, the time is already updated while the
		// record type keeps its previous value.
		this.mRecType = TSimpleEventType2TRecType( type );
    }
    public void SetIntParam1( int value ) { this.mIntParam1 = value; }
    public void SetFailReason( int value ) { this.mFailReason = value; }

    public  TRecType RecType(){ return mRecType; } 
    public  int IntParam1(){return mIntParam1;}
    public  int FailReason(){return mFailReason;}       
    
    /**
     * One-to-one mapping; for example SET_ENTER_HIBERNATE gives RTP_ENTER_HIBERNATE. A
     * TSimpleEventType constant without a case here reaches the default and throws, and a null
     * argument throws NullPointerException at the switch.
     */
    private static TRecType TSimpleEventType2TRecType( TSimpleEventType simpleEventType )
    {
	     switch (simpleEventType) {
	     	case SET_CELLULAR_MODEM_EJECT:       return TRecType.RTP_CELL_EJECT;
	     	case SET_CELLULAR_MODEM_INSERT:      return TRecType.RTP_CELL_INSERT;
	     	case SET_DEVICE_SHUTDOWN:            return TRecType.RTP_DEVICE_SHUTDOWN;
	     	case SET_WEFI_CRASH:                 return TRecType.RTP_WEFI_CRASH;
	     	case SET_ENTER_AIRPLANE_MODE:        return TRecType.RTP_ENTER_AIRPLANE_MODE;
	     	case SET_EXIT_AIRPLANE_MODE:         return TRecType.RTP_EXIT_AIRPLANE_MODE;
	     	case SET_ENTER_HIBERNATE:            return TRecType.RTP_ENTER_HIBERNATE;
	     	case SET_RETURN_FROM_HIBERNATE:      return TRecType.RTP_RETURN_FROM_HIBERNATE;  
	     	case SET_FLOODGATE_LIMIT_APPROACHED: return TRecType.RTP_APPROACH_FLOODGATE_LIMIT;    

	     	default:    
	            throw WfLog.LogThrowable( "SimpleEvent", new IllegalArgumentException( "Unsupported TSimpleEventType: " + String.valueOf( simpleEventType ) ) );
	     }
     }  

}
