/*
 * Saves one ScanDetails as JSON on a low-priority pool thread, into the scan file chosen for its
 * location.
 */
package com.bratenor.engine;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.sdk.common.GsonConvert;

import java.io.File;

public class ScanFileCreator extends WeFiRunnable{
	private ScanDetails m_scanDtls;
	
	public ScanFileCreator(ScanDetails sc){
		super(PoolExecutor.LOW_PRIORITY, "ScanFileCreator");
		m_scanDtls = sc;
	}
	
	@Override
	public void onRun() throws Exception {
		// The location picks the target file; the whole details object is written.
		File scanFile = SingleWeFiApp.getInstance().getScanFile(m_scanDtls.m_loc);
		GsonConvert.saveObjectToFile(scanFile, m_scanDtls);				
	}

}
