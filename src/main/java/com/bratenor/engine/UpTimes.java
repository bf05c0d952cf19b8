/*
 * Keeps the last 20 app start entries (local time plus version) in a ring buffer stored as JSON in
 * uptimes.txt under the home directory. regenerateUpTimes loads the saved ring, appends the
 * current start and writes it back. toString lists the entries from oldest to newest.
 */
package com.bratenor.engine;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.GsonConvert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.Buffer;
import java.nio.CharBuffer;

class UpTimes{
	public final static int MAX_TIMES=20;
	public 	int lastIndex = 0;	// to be written in the json
	/**
	 * lastIndex is the next slot to write, which is also the oldest entry once the ring is full.
	 */
	public 	String[] upTimes = new String[MAX_TIMES];

	public void regenerateUpTimes(){
		try{

			String file = SingleServiceContext.getInstance().getHomeDir() + "/uptimes.txt";
			File upTimesTextfile = new File(file);
			if(upTimesTextfile.exists()){
				try{
					FileInputStream fIn = new FileInputStream(upTimesTextfile);
					InputStreamReader isr = new InputStreamReader(fIn);
					CharBuffer charbuffer = CharBuffer.allocate(1000);
					// A single read of up to 1000 chars; a longer file is cut off, fails to parse
					// and is deleted.
					isr.read(charbuffer);
					isr.close();
					fIn.close();
					((Buffer) charbuffer).rewind();
					String read = charbuffer.toString();
					read = read.trim();
					UpTimes readTimes = new UpTimes();
					GsonConvert.readFromJson(read, readTimes);
					this.lastIndex = readTimes.lastIndex;
					this.upTimes = readTimes.upTimes;
				}
				catch(Exception e){
					// An unreadable file is dropped, and the in-memory defaults are used and then
					// saved.
					upTimesTextfile.delete();
				}

			}
			addCurrentTime();
			FileOutputStream fOut = new FileOutputStream(upTimesTextfile);
			OutputStreamWriter osr = new OutputStreamWriter(fOut);
			String txt = GsonConvert.writeToJson(this);
			osr.write(txt);
			osr.close();
			fOut.close();			
		}catch(Throwable t){
			ErrorReportsMngr.errorReport(t);
		}
	}

	private void addCurrentTime(){
		upTimes[lastIndex] = WeFiTimeType.MONTH_DAY_TIME_MS.localTimeStr() + " " +WeFiVersionManager.weFiVer();
		// Wraps 19 back to 0; after 22 starts, slots 0 and 1 hold starts 21 and 22, and lastIndex
		// is 2.
		if(lastIndex < (MAX_TIMES - 1)) lastIndex += 1;
		else lastIndex = 0;
	}

	@Override
	public String toString(){
		StringBuilder strBuilder = new StringBuilder();
		// Starting at lastIndex lists the oldest entries first; with lastIndex 2 the order is
		// slots 2..19, then 0 and 1. Each entry is followed by ", ".
		for(int i=lastIndex;i < MAX_TIMES;i++){
			if(this.upTimes[i] != null) strBuilder.append(this.upTimes[i]).append(", ");
		}
		for(int i=0;i < lastIndex;i++){
			if(this.upTimes[i] != null) strBuilder.append(this.upTimes[i]).append(", ");
		}

		return strBuilder.toString();
	}
}
