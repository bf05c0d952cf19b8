package com.bratenor.hessian;

import com.bratenor.types.TAffinity;
import com.bratenor.types.hes.TAffinityType;

/**
 * Converts the engine's types into their server (Hessian) forms.
 */
public class WfHesConvert
{
	/**
	 * The server has no "none" affinity: an unassigned affinity is AFT_NOT_ASSIGNED.
	 */
	public static TAffinityType TAffinity2TAffinityType(TAffinity affinity)
	{
		switch (affinity)
		{
			case APA_HOME_OR_FRIEND:
				return TAffinityType.AFT_RESIDENCE;
			case APA_WORKPLACE:
				return TAffinityType.AFT_OFFICE;
			case APA_MY_MOBILE_HOTSPOT:
				return TAffinityType.AFT_MY_MOBILE_HOTSPOT;
			case APA_LOCAL_OTHER:
				return TAffinityType.AFT_LOCAL_OTHER;
			default:
				return TAffinityType.AFT_NOT_ASSIGNED;
		}
	}
}
