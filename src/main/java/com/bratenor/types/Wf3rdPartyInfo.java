/*
 * An immutable holder of a network's operator relationship and affinity. CloneInterface is the
 * only way to build one: it copies both values out of any Wf3rdPartyInfoItf, or returns null for
 * null.
 */
package com.bratenor.types;

import com.bratenor.types.opn.TOpnOperatorType;

public class Wf3rdPartyInfo implements Wf3rdPartyInfoItf
{
	private TOpnOperatorType mRelationship;
	private TAffinity mAffinity;

	public static Wf3rdPartyInfoItf CloneInterface(Wf3rdPartyInfoItf src)
	{
		Wf3rdPartyInfo self;
		
		if (src == null)
		{
			self = null;
		}
		else
		{
			self = new Wf3rdPartyInfo(src.GetRelationship(), src.GetAffinity());
		}
		
		return self;
	}

	private Wf3rdPartyInfo(TOpnOperatorType relationship, TAffinity affinity)
	{
		mRelationship = relationship;
		mAffinity = affinity;
	}
	
	@Override
	public TOpnOperatorType GetRelationship()
	{
		return mRelationship;
	}

	@Override
	public TAffinity GetAffinity()
	{
		return mAffinity;
	}
}
