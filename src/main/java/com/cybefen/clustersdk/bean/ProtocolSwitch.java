package com.cybefen.clustersdk.bean;

/**
 * Holds a single public flag, is_open, with no getter.
 */
public class ProtocolSwitch {
    public boolean is_open;
}
