/*
 * Finds external source files referenced by HTML pages and hands them out one at a time. Create
 * stores the allowed file extensions. CheckHtmlPageForExternalSrouces scans each src=" attribute,
 * strips any query string, and queues names whose extension is allowed and that were not queued
 * before. HasExternalSource and NextExternalSource then walk that queue with an index that only
 * moves forward. The queue and the seen-set persist across pages, so each file name is handed out
 * at most once per manager.
 */
package com.bratenor.dtct;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;
import java.util.HashMap;

public class WfHtmlExternalSourceLoadMgr implements WfHtmlExternalSourceLoadMgrItf
{
	private static final String module = "SvcDtct";
	/**
	 * Placeholder value for the HashMaps, which serve only as sets of keys.
	 */
	private static Integer someValue;
	private HashMap<WfStringAdapter, Integer> mLoadedFiles;
	private HashMap<WfStringAdapter, Integer> mSourceFileExtensions;
	private static final String htmlExternalSourceAttribute = " src=\"";
	private ArrayList<WfStringAdapter> mFilesToLoad;
	private int mFilesToLoadIndex;

	public static WfHtmlExternalSourceLoadMgr Create(ArrayList<WfStringAdapter> sourceFileExtensions)
	{
		if(someValue == null)
			someValue = new Integer(0);

		WfHtmlExternalSourceLoadMgr self = new WfHtmlExternalSourceLoadMgr();
		self.Construct(sourceFileExtensions);

		return self;
	}

	private WfHtmlExternalSourceLoadMgr()
	{
	}

	private void Construct (ArrayList<WfStringAdapter> sourceFileExtensions)
	{
		mSourceFileExtensions = new HashMap<WfStringAdapter, Integer>();
		if(sourceFileExtensions != null)
		{
			for(int i = 0; i < sourceFileExtensions.size(); i++)
			{
				WfStringAdapter extension = sourceFileExtensions.get(i);
				mSourceFileExtensions.put(extension, someValue);

				if(WfLog.mLevel >= 4)
					WfLog.Debug(module, new StringBuilder("External source extension: ").append(extension.GetValue()));
			}
		}
		mLoadedFiles = new HashMap<WfStringAdapter, Integer>();
		mFilesToLoad = new ArrayList<WfStringAdapter>();
	}

	@Override
	public void CheckHtmlPageForExternalSrouces(String html)
	{
		if(html != null)
		{
			if(WfLog.mLevel >= 4)
				WfLog.Debug (module, "Checking TML page for external sources...");

			int pageSize = html.length();
			int endFileNamePos;
			// Each pass resumes one character after the closing quote of the previous attribute.
			for(int pagePos = 0; pagePos < pageSize; pagePos = endFileNamePos + 1)
			{
				int  htmlExternalSourceAttributePos = html.indexOf(htmlExternalSourceAttribute, pagePos);
				if(htmlExternalSourceAttributePos == -1)
					return; // no more external source
				
				int fileNamePos = htmlExternalSourceAttributePos + htmlExternalSourceAttribute.length();
				endFileNamePos = fileNamePos;
				while(endFileNamePos < pageSize)
				{
					// The search starts one character past the current position. On the first pass
					// it begins just after the character that follows the opening quote.
					endFileNamePos = html.indexOf("\"", endFileNamePos + 1);
					if(endFileNamePos == -1)
						break;
					// A quote preceded by a backslash is taken as escaped, so the search continues
					// for the next quote.
					if(html.charAt(endFileNamePos - 1) == '\\')
						continue;
					String fileName = html.substring(fileNamePos, endFileNamePos);
					// For example, "img/a.png?x=1" becomes "img/a.png" before the extension check.
					int paramListPos = fileName.indexOf('?'); // remove any parameter list
					if(paramListPos > -1)
						fileName = fileName.substring(0, paramListPos);

					if(FileRequestedByExtension(fileName) && !FileAlreadyLoaded(fileName))
					{
						WfStringAdapter fileNameAdapter = WfStringAdapter.Create(fileName);

						if(WfLog.mLevel >= 4)
							WfLog.Debug (module, new StringBuilder("Found external file in TML page: ").append(fileName));
						mFilesToLoad.add(fileNameAdapter);
						mLoadedFiles.put(fileNameAdapter, someValue);
					}
					// Only the first unescaped quote ends the name; the inner loop exits after
					// handling it.
					break;
				}
				// An unterminated attribute stops the scan of the whole page.
				if(endFileNamePos == -1)
					return; // syntax error in the html
			}
		}
	}
	
	private boolean FileAlreadyLoaded(String fileName)
	{
		WfStringAdapter fileNameAdapter = WfStringAdapter.Create(fileName);
		return mLoadedFiles.get(fileNameAdapter) != null;
	}

	private boolean FileRequestedByExtension(String fileName) 
	{
		boolean found = false;
		
		// The key includes the dot, so "lib/app.js" is looked up as ".js". A name without a dot is
		// never requested.
		int extensionPos = fileName.lastIndexOf('.');
		if(extensionPos != -1)
		{
			String extension = fileName.substring(extensionPos);
			WfStringAdapter extensionAdapter = WfStringAdapter.Create(extension);
			if(mSourceFileExtensions.get(extensionAdapter) != null)
				found = true;
		}
		
		return found;
	}

	@Override
	public boolean HasExternalSource()
	{
		boolean hasSource = false;
		
		if(mFilesToLoad == null)
		{
			if(WfLog.mLevel >= 4)
				WfLog.Debug(module, "HasExternalSource: mFilesToLoad=null");
		}
		else
		{
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug
				(
					module, 
					new StringBuilder("HasExternalSource: index=").append(mFilesToLoadIndex).append(", files=").append(mFilesToLoad.size())
				);
			}
			
			if(mFilesToLoadIndex < mFilesToLoad.size())
				hasSource = true;
		}
		return hasSource;
	}

	@Override
	public String NextExternalSource()
	{
		String source;
		
		if(!HasExternalSource())
			source = WfStringUtils.NullString();
		else
		{
			// Advances the index so the same entry is never returned twice.
			WfStringAdapter adapter = mFilesToLoad.get(mFilesToLoadIndex++);
			if(WfLog.mLevel >= 4)
				WfLog.Debug(module, new StringBuilder("NextExternalSource: ").append(adapter.GetValue()));
			source = adapter.GetValue();
		}
		return source;
	}
}
