/*
 * Read-only view of a realm handed to callers: identity, type, auto-login and credential state,
 * with Clone for copies.
 */
package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

public interface WfOpnRealmItf extends WfUnknownItf {

	WfOpnRealmItf Clone();

	String GetId();

	String GetDisplayName();

	TOpnRealmType GetType();

	boolean HasCredentials();

	boolean IsAutoLogin();

	boolean IsWrongCredentials();

	WfOpnRealmCredsItf GetCredentials();

	String GetPrompt();

}
