package com.cybefen.clustersdk.bean;

/**
 * Holds the activation answer as a single boolean, read through isState.
 */
public class ChannelActivateBean {
    private boolean state;

    public boolean isState() {
        return state;
    }
}
