package com.bellelor.mos.atmobile.vo;

import java.lang.reflect.Type;

/**
 * Server response
 */
public class ServerResponse<T> {
    
    /** result status */
    public String result;
    
    /** service name */
    public String serviceName;
    
    /** message */
    public String message;
    
    /** response data */
    public T responseData;
    
    /**
     * Built by ServerResponseTypeToken from this response; callers get the Type it reports.
     */
    public Type getType() {
        return new ServerResponseTypeToken(this).getType();
    }
}
