/*
 * Callback that receives the final WISPr login result code and message.
 */
package com.gallania.wififinder.wispr;

public interface WISPrCompleteListener
{
	void onWisprComplete(int responseCode, String responseMessage);
}
