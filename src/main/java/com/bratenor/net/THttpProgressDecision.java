package com.bratenor.net;

/** Possible decisions that a client should return when called by the HTTP client */
public enum THttpProgressDecision
{
	/************************************************************************
	Continue,  i.e. read more content from the input stream.
	************************************************************************/
	HPD_CONTINUE,

	/************************************************************************
	Cancel downloading content from the input stream.
	************************************************************************/
	HPD_CANCEL,

}
