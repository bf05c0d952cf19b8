/*
 * Selects whether a cipher is initialised to encrypt or to decrypt.
 */
package com.bratenor.enc;

public enum TCipherMode
{
	CRM_ENCRYPT,
	CRM_DECRYPT
}
