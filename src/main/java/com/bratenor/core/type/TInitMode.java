/*
 * Enumerates three initialization modes: regular, first run after install, auto restart.
 */
package com.bratenor.core.type;

public enum TInitMode   // NTMD
{
	INM_REGULAR,
	INM_FIRST_RUN_AFTER_INSTALL,
	INM_AUTO_RESTART
}
