/*
 * Read-only pair of a value name and its typed config value, as returned in lists by a key's
 * GetValues.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

//-----------------------------------------------------------------
//
// WfConfigNameValueItf: A name/value pair
//
//-----------------------------------------------------------------

public interface WfConfigNameValueItf
	extends WfUnknownItf
{
    String                 GetName();
    WfConfigValueItf    GetValue();
}
