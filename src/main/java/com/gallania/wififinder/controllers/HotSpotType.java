/*
 * Classifies a hotspot as secured or open, nothing else.
 */
package com.gallania.wififinder.controllers;

public enum HotSpotType {
	SECURED,
	OPEN
}
