/*
 * Holds the settings read from toutiao.json for the ByteDance reporting channel, with defaults for
 * any field the file leaves out. report() turns the report_headlines text into the flag that
 * ChannelHelper uses to gate Toutiao sampling and its game events.
 */
package com.cybefen.channel.bean;

public class ByteDanceConfig {

    private String app_name  = "1";
    private int app_id = 1;
    /**
     * Public, so ChannelHelper reads it directly; it stays 0 when the JSON omits it.
     */
    public int report_percent ;
    private String report_headlines = "no";

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getReport_percent() {
        return report_percent;
    }

    public void setReport_percent(int report_percent) {
        this.report_percent = report_percent;
    }

    public String getReport_headlines() {
        return report_headlines;
    }

    public void setReport_headlines(String report_headlines) {
        this.report_headlines = report_headlines;
    }

    /**
     * Null counts as enabled; otherwise only the exact, case-sensitive "yes" does, so the default
     * "no" keeps reporting off.
     */
    public boolean report(){

        if (getReport_headlines() == null){
            return true;
        }

        return getReport_headlines().equals("yes");
    }
}
