/*
 * A serializable event record. Reset and Copy fill its fields, ToFile and FromFile write and read
 * them in a fixed binary order, and ToHessian copies them into an EventReq request object. The
 * field order in FromFile must match ToFile exactly, or every later field is misread.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.types.hes.TRecType;

import java.io.IOException;

import wefi.cl.EventReq;

class Event implements StorageItemItf
	{
	public static Event Create()
		{
		Event	self;
		self = new Event();

		return self;
		}	
	
	/**
	 * Fields start at neutral values: numbers are 0, connectionId is -1 and ssid is empty. Callers
	 * get an instance only through Create.
	 */
	private Event()
		{
		recType = 0;
		evTmLcl = 0;
		evTmSrvr = 0;
		connectionId = -1;
		duration = 0;
		clVer = 0;
		cnr = 0;
		ssid = "";
		failReason = 0;
		intParam1 = 0;
		strParam1 = WfStringUtils.NullString(); 
		}	
	
	public void Copy(Event other)
		{
		recType = other.recType;
		evTmLcl = other.evTmLcl;
		evTmSrvr = other.evTmSrvr;
		connectionId = other.connectionId;
		duration = other.duration;
		clVer = other.clVer;
		cnr = other.cnr;
		ssid = other.ssid;
		failReason = other.failReason;
		intParam1 = other.intParam1;
		strParam1 = other.strParam1;
		}
	
	/**
	 * Takes the times, record type, version and connection id from the arguments. Every
	 * measurement field is cleared to the same defaults the constructor uses, so an instance can
	 * be reused for a new event.
	 */
	public void Reset(
		long local_time,
		long server_time,
		TRecType rec_type,
		long wefi_version,
		long connection_id )

		{
		recType = rec_type.FromEnumToInt();
		evTmLcl = local_time;
		evTmSrvr = server_time;
		connectionId = connection_id;
		duration = 0;
		clVer = wefi_version;
		cnr = 0;
		ssid = "";
		failReason = 0;
		intParam1 = 0;
		strParam1 = WfStringUtils.NullString(); 
		}
	
	/**
	 * Copies each field one-for-one. CNU has no backing field here, so the request always carries
	 * -1 for it.
	 */
	public EventReq ToHessian()
		{
		EventReq	rc;
		rc = new EventReq();
		
		rc.setClVer(clVer);
		rc.setCnr(cnr);
		rc.setCnu(-1); // CNU is not supported
		rc.setConnectionId(connectionId);
		rc.setDuration(duration);
		rc.setEvTmLcl(evTmLcl);
		rc.setEvTmSrvr(evTmSrvr);
		rc.setFailReason(failReason);
		rc.setIntParam1(intParam1);
		rc.setRecType(recType);
		rc.setSsid(ssid);
		rc.setStrParam1(strParam1);
		
		return rc;
		}	
	
	/**
	 * Reads one int32, six int64 values, a UTF-8 string, two int32 values and a final string. This
	 * is the same sequence ToFile writes.
	 */
	@Override
	public void FromFile(WfBinFileReader rdr,long localMinusServer) throws IOException
		{
		recType = rdr.ReadInt32();
		evTmLcl = rdr.ReadInt64();
		evTmSrvr = rdr.ReadInt64();
		connectionId = rdr.ReadInt64();
		duration = rdr.ReadInt64();
		clVer = rdr.ReadInt64();
		cnr = rdr.ReadInt64();
		ssid = rdr.ReadUTF8();
		failReason = rdr.ReadInt32();
		intParam1 = rdr.ReadInt32();
		strParam1 = rdr.ReadUTF8();
		
		// Only a missing server time is filled in, and only when local time is known. For example,
		// evTmLcl 1000, evTmSrvr 0 and localMinusServer 200 give evTmSrvr 800.
		if ((this.evTmSrvr <= 0) && (this.evTmLcl > 0))
			{
			this.evTmSrvr = this.evTmLcl - localMinusServer; // Server time is missing; approximate it from local time
			}

		}
	
	@Override
	public void ToFile(WfBinFileWriter wtr) throws IOException
		{
		wtr.WriteInt32(recType);
		wtr.WriteInt64(evTmLcl);
		wtr.WriteInt64(evTmSrvr);
		wtr.WriteInt64(connectionId);
		wtr.WriteInt64(duration);
		
		wtr.WriteInt64(clVer);
		wtr.WriteInt64(cnr);
		
		// A null ssid is replaced in the field itself before writing, so after a save the object
		// holds "" rather than null.
		if (ssid==null)
			ssid = "";
		wtr.WriteUTF8(ssid);
		wtr.WriteInt32(failReason);
		wtr.WriteInt32(intParam1);
		wtr.WriteUTF8(strParam1);
		}

	public int GetStorageItemType()
		{
		return 2;
		}
	
	public int recType; // TRecType as int
	public long evTmLcl;
	public long evTmSrvr; 		// server time
	public long connectionId;
	public long duration;
	
	public long clVer;
	public long cnr;
	public String ssid;
	public int failReason;
	public int intParam1;
	public String strParam1;

	}
