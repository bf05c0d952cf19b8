/*
 * Redeclares every WfKeyItf getter for secret key specs and adds no new methods.
 */
package com.bratenor.enc;

public interface WfSecretKeySpecItf extends WfKeyItf
{
    @Override
    public String GetAlgorithm();

    @Override
    public String GetFormat();

    @Override
    byte[] GetEncoded();

    @Override
    public int GetEncodedLength();

}
