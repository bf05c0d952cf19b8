/*
 * A pair of callbacks for showing and dismissing a loading bar.
 */
package com.gallania.wififinder;

public interface LandingPageLoadingBarListener
{
	public void onLoadingBarDisplay();
	public void onLoadingBarDismiss();
}
