/*
 * Marks whether a hotspot kind is in range; code compares against AVAILABLE.
 */
package com.gallania.wififinder.controllers;

/** Availability */
public enum Availability {
	AVAILABLE,
	NOT_AVAILABLE	
}
