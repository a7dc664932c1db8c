/*
 * Entry of the gift package list: id, display name and content text, all read-only.
 */
package com.dordadex.http.update.bean;

/**
 * 礼包列表条目
 */
public class GiftPackageBean {
    private int id;
    private String name;
    private String content;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
