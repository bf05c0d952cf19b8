/*
 * Screen locked or unlocked, also passed alongside the screen state to SetScreenState.
 */
package com.bratenor.types.sys;

public enum TScreenLock
{
	SLK_SCREEN_LOCKED,
	SLK_SCREEN_UNLOCKED,
}
