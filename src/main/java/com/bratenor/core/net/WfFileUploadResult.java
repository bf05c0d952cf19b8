/*
 * Collects the response of one file upload and turns its outcome into a single message for the
 * upload status object. Body parts are appended under the object's lock into a buffer that keeps
 * only the first MAX_RESPONSE_SIZE bytes. The return-code and header callbacks always answer
 * continue, and redirects are ignored. On completion, a successful result yields the saved body
 * decoded as UTF-8, and any other result yields fixed error text. The buffer is then cleared, and
 * the message is passed to BehaviorFileUploadStatus_OnComplete.
 */
package com.bratenor.core.net;

import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;

import java.io.UnsupportedEncodingException;

/**
 * File upload result.
 *
 */
public class  WfFileUploadResult implements WfHttpDataReceiverItf
{
    /**
     * Create and return a new WfFileUploadResult object.
     */
    public static WfFileUploadResult Create(BehaviorFileUploadStatusItf fileUploadStatus)
    {
        // Create the object:
        final WfFileUploadResult  self = new WfFileUploadResult(fileUploadStatus);
        return self;
    }

    /**
     * HTTP call: received redirected URL.
     */
    public void HttpDataReceiver_OnFollowingRedirection(String redirectedUrl, WfUnknownItf syncContext)
    {
    }

    /**
     * HTTP call: Got response code (e.g. 200).
     */
    public THttpProgressDecision HttpDataReceiver_OnReturnCode(int retCode, String actualUrl, WfUnknownItf syncContext)
    {
        final THttpProgressDecision answer = THttpProgressDecision.HPD_CONTINUE;
        return answer;
    }

    /**
     * HTTP call: Received a single header.
     */
    public THttpProgressDecision HttpDataReceiver_OnHeader(String headerName, String headerValue, WfUnknownItf syncContext)
    {
        final THttpProgressDecision answer = THttpProgressDecision.HPD_CONTINUE;
        return answer;
    }

    /**
     * HTTP call: Received body part.
     */
    public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] bytes, int length, boolean last, WfUnknownItf syncContext)
    {
        synchronized(this)
        {
            // Previous part length:
            final int  headLen = (mResultBody == null) ? 0 : mResultBody.GetLength();
            // New accumulated part length:
            int  newLen = headLen + length;
            // Caps the stored body. For example, with 4000 bytes held and a 500-byte part, newLen
            // becomes 4096 and newPartLen 96, so only the part's first 96 bytes are kept.
            if(newLen > MAX_RESPONSE_SIZE)
                newLen = MAX_RESPONSE_SIZE;
            final int  newPartLen = newLen - headLen;
            // New array for saving the body:
            final WfByteArray   newArr = WfByteArray.Create(newLen);
            // Each part allocates a new array of the capped total and copies the earlier bytes
            // into it, so the body grows one part at a time.
            final byte[] newArray = newArr.GetArray();
            if(headLen > 0)
            {
                // Save current body:
                final byte[]  headArray = mResultBody.GetArray();
                for(int i = 0; i < headLen; ++i)
                    newArray[i] = headArray[i];
            }
            // Accumulate new part:
            for(int i = 0; i < newPartLen; ++i)
                newArray[headLen + i] = bytes[i];
             // Replaces the body only inside the lock, so a concurrent completion sees either the
             // old buffer or the new one, never a half-copied array.
             mResultBody = newArr;
        }
        final THttpProgressDecision answer = THttpProgressDecision.HPD_CONTINUE;
        return answer;
    }

    /**
     * Try get and return the downloaded HTTP body as string (UTF-8 encoding).
     */
    private String  HttpBodyToString()
    {
        // Each later assignment overrides the one before, so the message left at return tells how
        // far the checks got: no buffer, an empty buffer, a failed UTF-8 decode, or the decoded
        // text.
        String answer= "Response contained no body";
        if(mResultBody != null)
        {
            answer = "Response contained an empty body";
            // Copy body contents to given byte array:
            final byte[]  bytes = mResultBody.GetArray();
            final int  length = mResultBody.GetLength();
            if(length > 0)
            {
                answer = "Got an HTTP body which is not a UTF-8 string";
                try {
                    final String  body = WfStringUtils.BytesToString(bytes, 0, length, "UTF-8");
                    answer = body;
                }
                catch(UnsupportedEncodingException e) {                    
                }
            }
        }
        return answer;
    }

    /**
     * HTTP call: Finished.
     */
    public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf syncContext)
    {
        String retVal = WfStringUtils.NullString();
        synchronized(this)
        {
            // Only WF_HTTP_OK reports the server's body; every other handled result maps to fixed
            // text, and any unlisted result is named through UnsupportedHttpResultMessage.
            switch (result)
            {
            case WF_HTTP_OK:
                retVal = HttpBodyToString();
                break;
            case WF_HTTP_UNRESOLVED_HOST:
                retVal = "Cannot resolve upload host name";
                break;
            case WF_HTTP_CONNECTION_REFUSED:
                retVal = "Connection refused";
                break;
            case WF_HTTP_TIMEOUT:
                retVal = "Timeout waiting for upload to complete";
                break;
            case WF_HTTP_CONNECTION_CLOSED:
                retVal = "Server closed connection while uploading";
                break;
            case WF_HTTP_GENERAL_ERROR:
                retVal = "General error";
                break;
             default:
                 retVal = UnsupportedHttpResultMessage(result);
            }
            // Drops the saved body once it has been turned into a message, so the buffer is not
            // kept after completion.
            mResultBody = null;
        }
        // The status callback runs after the lock is released, so the callback's own code does not
        // run while this object is locked.
        mFileUploadStatus.BehaviorFileUploadStatus_OnComplete(retVal);
    }
    
    private static String  UnsupportedHttpResultMessage(TWfHttpResult result)
    {
        return "Unsupported WeFi HTTP result code: " + result;
    }
    
    /**
     * Construct the object.
     */
    private WfFileUploadResult(BehaviorFileUploadStatusItf fileUploadStatus)
    {
        mFileUploadStatus = fileUploadStatus;
    }
    
    private BehaviorFileUploadStatusItf mFileUploadStatus;
    
    private WfByteArray       mResultBody;        ///< Holds the (beginning of the) HTTP body of the response
    /**
     * The 4096-byte cap applies to the stored response body only, not to the uploaded file.
     */
    private static int        MAX_RESPONSE_SIZE = 4096;       ///< Save the first 4KB of the HTTP reply's body
}
