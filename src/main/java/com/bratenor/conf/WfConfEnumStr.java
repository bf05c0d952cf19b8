/*
 * Converts three configuration enums to and from lower-case text. Each String2 method matches
 * exact, case-sensitive text and returns a fixed default for null or unmatched input. Each 2String
 * method switches on its argument, so a null argument throws NullPointerException there.
 */
package com.bratenor.conf;

import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.hes.TConnFilter;

public class WfConfEnumStr {
	public static TConnFilterUser String2TConnFilterUser(String src){
		if(src != null){
			if(src.equals("none"))
				return TConnFilterUser.CFU_NONE;
			else if(src.equals("server"))
				return TConnFilterUser.CFU_SERVER;
		}
		// Null, "server" and any other text, such as "Server", all give CFU_SERVER.
		return TConnFilterUser.CFU_SERVER;
	}

	public static String TConnFilterUser2String(TConnFilterUser src){
		String s;
		switch(src){
		case CFU_NONE:
			s="none";
			break;
		case CFU_SERVER:
		default:
			s="server";
		}
		
		return s;
	}

	public static TConnFilter String2TConnFilter(String src){
		if(src != null){
			if(src.equals("opn"))
				return TConnFilter.CFR_OPN;
			else if(src.equals("wespot"))
				return TConnFilter.CFR_WESPOT;
			else if(src.equals("none"))
				return TConnFilter.CFR_NONE;
		}
		// "favorite" itself has no branch and reaches this default, as "Opn" does.
		return TConnFilter.CFR_FAVORITE;
	}

	public static String TConnFilter2String(TConnFilter src){
		String s;
		switch(src){
		case CFR_FAVORITE:
			s="favorite";
			break;
		case CFR_OPN:
			s="opn";
			break;
		case CFR_NONE:
			s="none";
			break;
		case CFR_WESPOT:
		default:
			s="wespot";
		}
		
		return s;
	}

	public static TSpotHandling String2TSpotHandling(String src){
		if(src != null){
			if(src.equals("connect"))
				return TSpotHandling.CHN_CONNECT;
			else if(src.equals("ask"))
				return TSpotHandling.CHN_ASK;
		}
		// "deny" likewise parses only through this default.
		return TSpotHandling.CHN_DENY;
	}

	public static String TSpotHandling2String(TSpotHandling src){
		String s;
		switch(src){
		case CHN_CONNECT:
			s="connect";
			break;
		case CHN_ASK:
			s="ask";
			break;
		case CHN_DENY:
		default:
			s="deny";
		}
		
		return s;
	}
}
