/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.gallania.wififinder.model;

public class LandingPageState {
}
