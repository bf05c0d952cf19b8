/*
 * Mutable holder for a network's affinity and operator relationship, exposed through the
 * Wf3rdPartyInfoItf getters. Each value is null until its setter is called.
 */
package com.bratenor.engine;

import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.opn.TOpnOperatorType;

public class WeFi3rdPartyNetworkInfo implements Wf3rdPartyInfoItf {

	private TAffinity m_affinity;
	private TOpnOperatorType m_opnOperType;
	
	
	@Override
	public TAffinity GetAffinity() {
		
		return m_affinity;
	}
	
	public void SetAffinity(TAffinity aff) {
		m_affinity = aff;
	}

	@Override
	public TOpnOperatorType GetRelationship() {
		
		return m_opnOperType;
	}
	
	public void SetRelationship(TOpnOperatorType rel) {
		m_opnOperType = rel;
	}

	
}
