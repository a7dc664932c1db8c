/*
 * Holds the IS_LIST answer as one read-only boolean.
 */
package com.cybefen.clustersdk.bean;

/**
 * IS_LIST 接口返回的 data
 */
public class Sphere {

    private boolean list;

    public boolean isList() {
        return list;
    }
}
