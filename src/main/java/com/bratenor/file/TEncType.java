/*
 * Encryption applied to stored files: plain bytes, or AES in CBC mode with PKCS5 padding.
 */
package com.bratenor.file;


public enum TEncType
{
    PLAIN,
    AES_CBC_PKCS5,
}
