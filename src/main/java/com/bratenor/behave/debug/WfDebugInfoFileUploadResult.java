/*
 * Receives the HTTP response to a debug-info file upload and turns it into one status message for
 * a BehaviorFileUploadStatusItf. Body parts are appended into a single buffer capped at 4 KiB.
 * Redirects, return codes and headers are ignored, and each lets the transfer continue. On
 * completion, a successful result yields the body decoded as UTF-8 and any other result yields a
 * fixed description. The buffer is cleared before the status listener is called outside the lock.
 */
package com.bratenor.behave.debug;

import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;

import java.io.UnsupportedEncodingException;

public class WfDebugInfoFileUploadResult implements WfHttpDataReceiverItf {
      
    public static WfDebugInfoFileUploadResult Create(BehaviorFileUploadStatusItf fileUploadStatus) {
        WfDebugInfoFileUploadResult self = new WfDebugInfoFileUploadResult(fileUploadStatus);
        return self;
    }
    
    private WfDebugInfoFileUploadResult(BehaviorFileUploadStatusItf fileUploadStatus) {
        mFileUploadStatus = fileUploadStatus;
    }

    @Override
    public void HttpDataReceiver_OnFollowingRedirection(String redirectedUrl,
            WfUnknownItf context) {
        // Don't care.
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode(int retCode,
            String actualUrl, WfUnknownItf context) {
        // Don't care.
        return THttpProgressDecision.HPD_CONTINUE;
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader(String name,
            String value, WfUnknownItf context) {
        // Don't care about the headers.
        return THttpProgressDecision.HPD_CONTINUE;
    }
    
    @Override
    public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data,
            int dataLength, boolean isLast, WfUnknownItf context) {
        // This lock is shared with OnComplete, so appending to mResultBody and the final read and
        // clear never interleave.
        synchronized (this) {
            int prevLen = 0;
            if (mResultBody != null) {
                prevLen = mResultBody.GetLength();
            }
            int newLen = prevLen + dataLength;
            // Bytes past MAX_RESPONSE_SIZE are dropped. With 4000 bytes held and a 200-byte part,
            // newLen becomes 4096 and only the first 96 bytes are taken. Once the buffer is full,
            // allowedLen is 0 and later parts add nothing.
            if (newLen > MAX_RESPONSE_SIZE) {
                newLen = MAX_RESPONSE_SIZE;
            }
            int allowedLen = newLen - prevLen;
            // Each part allocates a fresh buffer of newLen bytes, then copies the previous bytes
            // in ahead of the new ones.
            WfByteArray newBody = WfByteArray.Create(newLen);
            byte[] newArray = newBody.GetArray();
            if (prevLen > 0) {
                byte[] oldArray = mResultBody.GetArray();
                for (int i = 0; i < prevLen; i++) {
                    newArray[i] = oldArray[i];
                }
            }
            for (int i = 0; i < allowedLen; i++) {
                newArray[prevLen + i] = data[i];
            }
            mResultBody = newBody;
        }
        return THttpProgressDecision.HPD_CONTINUE;
    }
    
    private String HttpBodyToString() {
        String s;
        // A null buffer means no body part ever arrived, while a zero-length one came from parts
        // that carried no data, and each case gets its own message. If decoding throws, the
        // non-UTF-8 message is kept.
        if (mResultBody == null) {
            s = "Response contained no body";
        } else {
            s = "Response contained an empty body";
            byte[] bytes = mResultBody.GetArray();
            int length = mResultBody.GetLength();
            if (length > 0) {
                s = "Got an HTTP body which is not a UTF-8 string";
                try {
                    s = WfStringUtils.BytesToString(bytes, 0, length,
                            "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Keep the fallback message.
                }
            }
        }
        return s;
    }

    @Override
    public void HttpDataReceiver_OnComplete(TWfHttpResult result,
            WfUnknownItf context) {
        String resultAsString = WfStringUtils.NullString();
        synchronized (this) {
            
            // Only WF_HTTP_OK reports the body. The HTTP return code is never checked, so whatever
            // body the server sent is reported as text.
            switch (result) {
            case WF_HTTP_OK: {
                resultAsString = HttpBodyToString();
                break;
            }
            case WF_HTTP_UNRESOLVED_HOST: {
                resultAsString = "Cannot resolve upload host name";
                break;
            }
            case WF_HTTP_CONNECTION_REFUSED: {
                resultAsString = "Connection refused";
                break;
            }
            case WF_HTTP_TIMEOUT: {
                resultAsString = "Timeout waiting for upload to complete";
                break;
            }
            case WF_HTTP_CONNECTION_CLOSED: {
                resultAsString = "Server closed connection while uploading";
                break;
            }
            case WF_HTTP_GENERAL_ERROR: {
                resultAsString = "General error";
                break;
            }
            default: {
                // Any other result is reported with the enum value appended.
                resultAsString = UnsupportedHttpResultMessage(result);
            }
            }
            
            // Clearing the buffer means a later response on this receiver starts from an empty
            // body.
            mResultBody = null;
        }
        // This call is made after leaving the synchronized block, so the listener runs without
        // this object's lock held.
        mFileUploadStatus.BehaviorFileUploadStatus_OnComplete(resultAsString);
    }
    
    private static String UnsupportedHttpResultMessage(TWfHttpResult result) {
        return "Unsupported WeFi HTTP result code: " + result;
    }
    
    /**
     * Cap on kept response bytes: 4 * 1024 = 4096.
     */
    private static int MAX_RESPONSE_SIZE = 4 * 1024;
    private BehaviorFileUploadStatusItf mFileUploadStatus;
    private WfByteArray mResultBody;
}
