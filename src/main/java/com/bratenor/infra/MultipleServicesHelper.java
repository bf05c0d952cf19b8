/*
 * Stores one WeFiEngineAppInfo as JSON in a file in the app home directory, as the master among
 * several services. updateMasterFile deletes any existing file and, unless given null, writes the
 * new JSON. getMasterEngineAppInfo reads it back and returns null when the file is missing, empty
 * or unreadable. isMasterFileExists only checks that the file is present. The single instance is
 * created on the first getInstance call.
 */
package com.bratenor.infra;

import android.content.Context;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.GsonConvert;
import com.bratenor.sdk.common.WeFiEngineAppInfo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MultipleServicesHelper {

	private static final String MULTIPLE_SERVICES_FILE_NAME = "MultipleServices.txt";
	protected static MultipleServicesHelper s_unique = null;
	
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
	
	public static MultipleServicesHelper getInstance(){
		if (s_unique == null) {
			s_unique = new MultipleServicesHelper();
		}
		return s_unique;
	}
	
	
	
	public boolean isMasterFileExists(){
		boolean result = false;
		
		// Builds the path from SingleWeFiApp's home directory, whereas getMasterEngineAppInfo
		// builds it from the context it is given.
		File file = new File(SingleWeFiApp.getInstance().getHomeDir() + "/" + MULTIPLE_SERVICES_FILE_NAME);
		if (file.exists()){
			LOG.d("MultipleServicesHelper - master file exists");
			result = true;
		}
			
		return result;
	}

	public WeFiEngineAppInfo getMasterEngineAppInfo(Context ctx){
		WeFiEngineAppInfo master = null;
		
		
		File file = new File(WeFiUtil.getHomeDir(ctx) + "/" + MULTIPLE_SERVICES_FILE_NAME);
		if (!file.exists()){
			LOG.d("MultipleServicesHelper - master file does not exists");
			return master;
		}
			
		DataInputStream isr = null;
        FileInputStream fis = null;
		BufferedReader buf = null;
		StringBuilder fileContent = new StringBuilder();
		
		try {
			fis = new FileInputStream(file);
			
			isr = new DataInputStream(fis);
			buf = new BufferedReader(new InputStreamReader(isr));
			
			String strL;  
			// readLine drops line breaks, so lines are joined with no separator before parsing.
			while((strL = buf.readLine())!= null){
		    	  fileContent.append(strL);
		    }
			
			String convertedObjStr = fileContent.toString();
			// An empty file gives null, just as a missing file or read error does.
			if (convertedObjStr.length() > 0) {
				master = new WeFiEngineAppInfo();
				// GsonConvert fills the fresh object in place from the JSON text.
				GsonConvert.readFromJson(convertedObjStr, master);
				LOG.d("MultipleServicesHelper - master:",master);
			}
			
		} catch (FileNotFoundException e) {
			master = null;		
		} catch (IOException e) {
			master = null;				
		} finally{
				// The outer reader is closed first, then the wrapped streams. Failures are only
				// printed.
				if (buf != null)
					try { buf.close(); } catch (IOException e) { e.printStackTrace(); } 
				if (isr != null)
					try { isr.close(); } catch (IOException e) { e.printStackTrace(); } 
				if (fis != null)
					try { fis.close(); } catch (IOException e) { e.printStackTrace(); } 
				
		}
		
		return master;	
	}
	
	public void updateMasterFile(WeFiEngineAppInfo masterApp){
		
		
		LOG.d("MultipleServicesHelper - updateMasterFile,masterApp: ", masterApp);

		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		
		try
	    {
			File file = new File(SingleWeFiApp.getInstance().getHomeDir() + "/" + MULTIPLE_SERVICES_FILE_NAME);
			
			// delete file if exists
			if (file.exists()){
				LOG.d("MultipleServicesHelper - master file exists - delete it");
				file.delete();
			}
			
			// With null the old file is only removed, so later reads return null and
			// isMasterFileExists is false.
			if (masterApp != null) {
	            fos = new FileOutputStream(file);
				osw = new OutputStreamWriter(fos);
				String txt = GsonConvert.writeToJson(masterApp);
				LOG.d("MultipleServicesHelper:updateMasterFile - txt:",txt);
								
				osw.write(txt);
				
			    osw.flush();	
			    
			    // Closing here and setting the fields to null keeps the finally block from closing
			    // the streams again.
			    osw.close();
				osw = null;
				
				fos.close();
				fos = null;
			    
			    LOG.d("MultipleServicesHelper:updateMasterFile - after flush");
		    } 
		
	    } 
		catch(FileNotFoundException e){
		    e.printStackTrace();
		}
		catch(IOException e){
		    e.printStackTrace();
		}
		finally{
			if (osw != null)
				try { osw.close(); } catch (IOException e) { } 
			if (fos != null)
				try { fos.close(); } catch (IOException e) { } 
		}			
	}
}
