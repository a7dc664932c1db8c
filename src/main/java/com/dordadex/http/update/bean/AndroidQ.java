/*
 * A mutable holder, unlike the read-only server beans around it, for the oaid, aaid and vaid
 * identifiers. Every field starts null and is filled one at a time through its setter.
 */
package com.dordadex.http.update.bean;

/**
 * Android 10 起的设备标识 (MSA)
 */
public class AndroidQ {
    private String oaid;
    private String aaid;
    private String vaid;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }
}
