package com.evronia.util;

/**
 * Marker interface to mark those classes which are allowed to be saved in the session
 * 
 * 
 */
public interface IAbsSessionManagedBean {
}
