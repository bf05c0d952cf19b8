/*
 * A read-only view of a network's affinity category and operator relationship.
 */
package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.opn.TOpnOperatorType;

public interface Wf3rdPartyInfoItf extends WfUnknownItf
{
	TAffinity GetAffinity();

	TOpnOperatorType GetRelationship();
}
