/*
 * Exposes a connection's technology in two forms: a TConnectionTechnology value and a separate
 * integer code.
 */
package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnectionTechnology;

public interface WfOtherConnItf extends WfUnknownItf
{
	TConnectionTechnology GetConnectionTechnology();
	int GetConnectionTechnologyOs();
}
