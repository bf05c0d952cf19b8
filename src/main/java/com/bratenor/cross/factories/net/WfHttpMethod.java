/*
 * Request kinds the HTTP thread knows how to build.
 */
package com.bratenor.cross.factories.net;

public enum WfHttpMethod
{
    HTTP_GET,
    HTTP_POST
}
