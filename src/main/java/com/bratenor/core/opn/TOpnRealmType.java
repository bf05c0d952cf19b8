/*
 * Kind of realm: one that needs credentials, or one that needs accepted terms.
 */
package com.bratenor.core.opn;

public enum TOpnRealmType {
	ORT_CREDENTIALS, ORT_ACCEPT_TERMS
}
