/*
 * Callback that receives the LevelUpBean to display when the level-up query returns data.
 */
package com.dordadex.task.levelup;

import com.cybefen.clustersdk.bean.LevelUpBean;

public interface LevelUpPopListener {
    void pop(LevelUpBean levelUpBean);
}
