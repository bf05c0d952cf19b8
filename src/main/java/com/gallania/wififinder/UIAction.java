/*
 * Declares an empty public class with no fields or methods.
 */
package com.gallania.wififinder;

public class UIAction 

{
}
