/*
 * Holds the init response: the helper menu entries, the H5 helper settings and the floating-ball
 * icon. Field names follow the response's snake_case keys. The nested classes are plain holders
 * with getters only.
 */
package com.cybefen.clustersdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化接口返回的配置：悬浮球图标、菜单入口、H5助手
 */
public class Initialization {
    // A response without "helper_menu" keeps the empty list, so the menu falls back to its
    // built-in pages.
    private List<HelperMenuBean> helper_menu = new ArrayList<>();
    /**
     * Has no default, so it stays null unless the response sets it, unlike helper_menu.
     */
    private H5Helper h5_helper;
    /**
     * Also null when the response omits it; callers must check before calling getIcon.
     */
    private BallIconBean ball_icon;

    public List<HelperMenuBean> getHelper_menu() {
        return helper_menu;
    }

    public H5Helper getH5_helper() {
        return h5_helper;
    }

    public BallIconBean getBall_icon() {
        return ball_icon;
    }

    /**
     * 菜单入口：url_type 1 打开 url，load_type 2 为页面，1 为悬浮窗口（width、height 为百分比）
     */
    public static class HelperMenuBean {
        /**
         * The codes are plain ints, read as the class comment describes; any other value is simply
         * carried through.
         */
        private int url_type;
        private int load_type;
        private String url;
        private int display_type;
        /**
         * Width and height are strings here, while H5Helper keeps its sizes as ints.
         */
        private String width;
        private String height;

        public int getUrl_type() {
            return url_type;
        }

        public int getLoad_type() {
            return load_type;
        }

        public String getUrl() {
            return url;
        }

        public int getDisplay_type() {
            return display_type;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }

    /**
     * H5助手：宽高为屏幕百分比，jump_* 为详情弹窗区域
     */
    public static class H5Helper {
        /**
         * An int flag rather than a boolean, so callers compare it with a number.
         */
        private int is_h5_helper;
        private String helper_url;
        private int jump_width;
        private int jump_height;
        private int jump_display_type;
        private int width;
        private int height;

        public int getIs_h5_helper() {
            return is_h5_helper;
        }

        public String getHelper_url() {
            return helper_url;
        }

        public int getJump_width() {
            return jump_width;
        }

        public int getJump_height() {
            return jump_height;
        }

        public int getJump_display_type() {
            return jump_display_type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * 悬浮球图标
     */
    public static class BallIconBean {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
