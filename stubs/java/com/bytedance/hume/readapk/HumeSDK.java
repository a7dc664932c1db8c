// Stand-in for ByteDance Hume (com.bytedance.hume.readapk.HumeSDK), which no registry serves.
// No channel is written into the package here, so it answers null (the caller's fallback).
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }
}
