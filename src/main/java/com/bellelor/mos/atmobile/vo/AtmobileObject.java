/*
 * Serializable base value object carrying one long identifier, which stays zero until setId is
 * called.
 */
package com.bellelor.mos.atmobile.vo;

import java.io.Serializable;

public class AtmobileObject implements Serializable {
	
    private long _id;

    public long getId() {
        return _id;
    }
    
    public void setId(long id) {
        this._id = id;
    }
}
