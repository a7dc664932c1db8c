/*
 * Success or failure of uploading role info, with no details passed.
 */
package com.dordadex.engine;

/**
 * 上传角色信息回调
 */
public interface UploadGameUserInfoCallback {
    void onSuccess();

    void onFail();
}
