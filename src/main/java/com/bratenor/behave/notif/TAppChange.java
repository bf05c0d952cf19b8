/*
 * Kinds of application change: install, upgrade or uninstall.
 */
package com.bratenor.behave.notif;

public enum TAppChange 
{
	APC_INSTALL,
	APC_UPGRADE,
	APC_UNINSTALL
}
