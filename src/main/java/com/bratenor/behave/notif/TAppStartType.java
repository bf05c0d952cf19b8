/*
 * App start kinds: none, or one of three iOS-specific start paths.
 */
package com.bratenor.behave.notif;

public enum TAppStartType 
{
	AST_NONE,
	AST_IOS_GENERIC_INIT,
	AST_IOS_BG_FETCH,
	AST_IOS_LOC		
}
