/*
 * Event type enum that holds a single constant, internet verification failure.
 */
package com.bratenor.behave.notif;

public enum TCnrEventType 
{
	CET_INTERNET_VERIFICATION_FAILURE
}
