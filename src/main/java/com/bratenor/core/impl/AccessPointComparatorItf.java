/*
 * Gives comparators of AccessPoint one shared type to implement.
 */
package com.bratenor.core.impl;

import java.util.Comparator;

interface AccessPointComparatorItf extends Comparator<AccessPoint>
{

}
