/*
 * Two values; WfConfEnumStr maps them to "server" and "none".
 */
package com.bratenor.conf;

public enum TConnFilterUser {
	CFU_SERVER, 
	CFU_NONE
}
