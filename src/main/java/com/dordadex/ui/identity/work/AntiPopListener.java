/*
 * Callback given the Indulge status that anti-addiction polling says needs a prompt.
 */
package com.dordadex.ui.identity.work;

import com.dordadex.http.update.bean.Indulge;

/**
 * 防沉迷轮询返回需要处理的状态时回调
 */
public interface AntiPopListener {
    void pop(Indulge indulge);
}
