package com.gallania.wififinder.views;

/**
 * An entry of the map's right drop-down menu: the screen it opens, told by its launch scheme
 * (10001 sign-in ... 10006 help), and the text it shows.
 */
public class DropDownListBean {

	private final int mLaunchScheme;
	private String mMenuText;

	public DropDownListBean(int launchScheme, String menuText) {
		mLaunchScheme = launchScheme;
		mMenuText = menuText;
	}

	public int getLaunchScheme() {
		return mLaunchScheme;
	}

	public String getMenuText() {
		return mMenuText;
	}

	public void setMenuText(String menuText) {
		mMenuText = menuText;
	}
}
