package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * This interface describes the access methods of the config data base. This
 * interface is implemented by the class WfConfigWrapper as the only used
 * implementation to access the data base parameters from the configuration
 * database.
 * 
 * 
 * @see WfConfigWrapper
 */
public interface WfConfigWrapperItf extends WfUnknownItf
{

    /**
     * Each getter returns a new wrapper over a branch key; the caller owns its Open/Close
     * lifetime.
     */
    public WfInstallParamsItf GetInstallParams() throws WfException;

    public WfPreferencesItf GetPreferencesConfig() throws WfException;

    public WfGlobalConfigItf GetGlobalConfig() throws WfException;

    public WfRuntimeConfigItf GetRuntimeConfig() throws WfException;

    public WfConfidentialConfigItf GetConfidentialConfig() throws WfException;

    /**
     * Throws WfException when the branch for the requested wrapper is missing.
     */
    public WfPremiumResolverItf GetPremiumResolver() throws WfException;

}
