package com.bratenor.base;

import java.io.UnsupportedEncodingException;

/**
 * Base64 (RFC 2045 alphabet) for the engine's files and keys. Decoding skips line breaks and
 * other characters outside the alphabet.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }

    /**
     * Decodes Base64 text.
     * @param data the Base64 text
     * @param charsetName charset of the Base64 text
     * @return the decoded bytes as UTF-8 text
     */
    public static String decode(String data, String charsetName) throws UnsupportedEncodingException {
        return new String(decode(data.getBytes(charsetName)), "UTF-8");
    }
}
