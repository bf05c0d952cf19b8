/*
 * Three GUI groups; NaiveAccessPoint always reports GGP_OTHERS for itself.
 */
package com.bratenor.types.core;

public enum TGuiGroup {
     
    GGP_APPROVED,   
    GGP_SIGN_IN,
    GGP_OTHERS
      
}//TGuiGroup
