package com.bratenor.base;

/**
 * Logging sink shared through BaseLogger. Each method takes any number of objects as the parts of
 * one log message.
 */
public interface LogChannel
{
    /*---------------------------------------------------------------------------------------
     * Logging debug
     * @param Data - string given to logging API
     *-------------------------------------------------------------------------------------*/
    void    d( Object ... data );
    
    /*---------------------------------------------------------------------------------------
    * Detailed log - use it only for similar size small DATA that do not vary
    * @param  data - give it text data ONLY
    *-------------------------------------------------------------------------------------*/
    void    ds( Object ... data );
    
    /*---------------------------------------------------------------------------------------
     * Logging errors
     * @param Data - string given to logging API
     *-------------------------------------------------------------------------------------*/
    void    e( Object ... data );
    
    /**
     * Logs a Throwable together with context data; the Throwable is passed apart from the message
     * parts.
     */
    void    ex( Throwable t, Object ... data );
     
    /*---------------------------------------------------------------------------------------
     * Logging info
     * @param Data - string given to logging API
     *-------------------------------------------------------------------------------------*/
    void    i( Object ... data );
    
    /*---------------------------------------------------------------------------------------
    * Verbose log - use it only for small DATA (e.g. constants)
    * @param  data - give it text data ONLY
    *-------------------------------------------------------------------------------------*/
    void    v( Object ... data );
    
    /*---------------------------------------------------------------------------------------
     * Logging warnings
     * @param Data - string given to logging API
     *-------------------------------------------------------------------------------------*/
    void    w( Object ... data );
}
