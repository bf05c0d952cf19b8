package com.bratenor.core.net;

import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfHttpFileSupplier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * File uploader.
 *
 */
public class  WfFileUpload implements BehaviorFileUploadProviderItf
{
    /**
     * Create and return a new WfFileUpload object.
     */
    public static WfFileUpload Create()
    {
        // Create the object:
        final WfFileUpload  self = new WfFileUpload();
        return self;
    }
    /**
     * BehaviorFileUploadProviderItf method: upload a file.
     * 
     */
    public void BehaviorFileUploadProvider_UploadFile(String filePath, String url, TConnType connType, BehaviorFileUploadStatusItf uploadStatus)
    {
        // Get HTTP client for given connectivity type:
        final WfHttpClientItf httpClient = WfNetGlobals.AllocateHttpClient(connType, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
        // Prepare upload result object:
        final WfFileUploadResult fileUploadResult = WfFileUploadResult.Create(uploadStatus);
        // The result object receives the HTTP response and reports the final status to
        // uploadStatus.
        final WfHttpDataReceiverItf dataReceiver = fileUploadResult;
        // Get file name from given file path
        final String fileName = WeFiFileUtils.FileNameFromPath(filePath);
        // Set 'Filename' HTTP request property of the uploaded file:
        httpClient.SetRequestProperty("Filename", fileName);
        // Get POST data from file supplier object:
        final WfUnknownItf userContext = null;
        final WfUnknownItf syncContext = null;
        try {
            // Creating the supplier is inside the try so a missing or unreadable file is also
            // reported through uploadStatus.
            final WfHttpDataSupplierItf dataSupplier = WfHttpFileSupplier.CreateItf(filePath);
            // Perform file POST:
            httpClient.IssueHttpPost(url, "binary/octet-stream", dataSupplier, dataReceiver, FILE_UPLOAD_TIMEOUT_MILLI, userContext, syncContext);
        }
        catch (final WfException e)
        {
            // On exception the status is completed here; otherwise the result object completes it
            // once the request finishes.
            uploadStatus.BehaviorFileUploadStatus_OnComplete("HttpClient.UploadFile exception: " + e.getMessage());
        }        
    }    
    /**
     * Construct the object.
     */
    private WfFileUpload()
    {    
    }
    
    /**
     * 2 * 60 * 1000 = 120000 ms, i.e. two minutes.
     */
    private static int   FILE_UPLOAD_TIMEOUT_MILLI = 2 * 60 * 1000;
}
