/*
 * Five menu actions the H5 helper can choose: switch account, bind or change phone, change
 * password, and identity.
 */
package com.dordadex.ui.menu;

/**
 * H5助手通过 MLAndroid 选择的菜单
 */
public enum Menu {
    SWITCH_ACCOUNT,
    BIND_PHONE,
    MODIFY_PHONE,
    MODIFY_PWD,
    IDENTIFY
}
