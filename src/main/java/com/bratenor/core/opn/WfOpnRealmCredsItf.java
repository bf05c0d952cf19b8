/*
 * Realm credentials that extend WISPr credentials with a plain username and password, a
 * wrong-credentials flag and cloning.
 */
package com.bratenor.core.opn;

import com.bratenor.dtct.wispr.WfWisprCredentialsItf;

public interface WfOpnRealmCredsItf extends WfWisprCredentialsItf
{
	String Username();
	String Password();
	
	boolean IsWrongCredentials();
	
	WfOpnRealmCredsItf Clone();
}
