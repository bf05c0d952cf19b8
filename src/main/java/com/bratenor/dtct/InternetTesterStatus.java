package com.bratenor.dtct;

public enum InternetTesterStatus
{
        IT_STATUS_OK,
        IT_STATUS_MESSAGE_BODY_OVERFLOW,
        /**
         * Only plain-text message bodies are handled; other encodings report this status.
         */
        IT_STATUS_MESSAGE_BODY_ENCODING_UNSUPPORTED,  //Support only for plain text
        IT_STATUS_HTTP_ERROR; 
}
