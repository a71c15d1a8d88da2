package com.sydedex.mapapi.core;

/**
 * Stands in for the SydeDex map SDK's checked exception of its online searches.
 */
public class SydeDexException extends Exception {
    public SydeDexException(String message) {
        super(message);
    }
}
