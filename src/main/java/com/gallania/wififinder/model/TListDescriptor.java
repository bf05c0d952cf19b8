/*
 * Holds the identifier, main text and description text of one list row. The two int fields default
 * to 0.
 */
package com.gallania.wififinder.model;

public class TListDescriptor {

	//UID of the list item
	public String m_UID = "";
	public String m_MainText = "";
	public String m_DescText = "";
	public int m_ItemGraphic = 0;
	public int m_EditControl = 0;
	
	public TListDescriptor(String inUID, String inMainText, String inDescText) {
		m_UID = inUID;
		m_MainText = inMainText;
		m_DescText = inDescText;
	}
}
