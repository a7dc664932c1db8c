/*
 * Keeps one draggable floating ball over the host activity as a PopupWindow. From the ball it
 * opens the menu window, the H5 assistant panel, level-up roll-view prompts and timed bubbles. The
 * constructor wires every listener and a touch interceptor. Touches move the window through
 * update(), which also stores x, y and the side in the engine so that show() can restore them on
 * the next activity. The fields showLeft, showX, showY, showMenu and ifBubblePop are shared by the
 * touch code, the menu and bubble placement, and a self-repeating handler message that half-hides
 * the ball every second while neither the menu nor a bubble is open; that chain starts 1.5 s after
 * show() or the end of a drag, and only release() cancels it without re-arming it.
 */
package com.dordadex.view.floatview;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cybefen.clustersdk.DataManager;
import com.cybefen.clustersdk.R;
import com.cybefen.clustersdk.SdkHelper;
import com.cybefen.clustersdk.bean.Initialization;
import com.cybefen.clustersdk.bean.LevelUpBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.bubble.BubbleBase;
import com.dordadex.bubble.BubbleUser;
import com.dordadex.bubble.BubbleView;
import com.dordadex.bubble.CountDownTimerUtils;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.Bubble;
import com.dordadex.http.update.bean.DynamicContent;
import com.dordadex.http.update.bean.Event;
import com.dordadex.task.ObtainDynamicContentApi;
import com.dordadex.task.bubble.BubbleApi;
import com.dordadex.task.levelup.LevelUpApi;
import com.dordadex.task.levelup.LevelUpDismissTimer;
import com.dordadex.task.levelup.LevelUpPopListener;
import com.dordadex.ui.menu.H5AssistantBgView;
import com.dordadex.ui.menu.H5AssistantView;
import com.dordadex.ui.menu.PageDialog;
import com.dordadex.ui.menu.WxDialog;
import com.dordadex.ui.protocol.SPDialog;
import com.dordadex.ui.webview.WebViewStarter;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DensityUtil;
import com.dordadex.utils.HasNotchInScreen;
import com.dordadex.utils.SPUtils;
import com.dordadex.view.WebViewLayout;
import com.dordadex.view.scroll.UpRollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The window's content is floatBallView, sized as a fullViewSize square and moved only with
 * update(). The menu, the bubbles and the H5 assistant are separate windows or views, placed from
 * showX, showY and showLeft.
 */
public class FloatPopup extends PopupWindow {

    private static final String TAG = "FloatPopup";

    public static final int LEFT = 1; // 切到左边
    public static final int RIGHT = 2; // 切到右边

    /**
     * Codes compared with server-supplied fields. A load type of ACTIVITY opens a web activity and
     * DIALOG (below) opens a floating web view. A url type of OUTER_URL routes to the given URL,
     * and any other url type falls back to the built-in page.
     */
    private static final int ACTIVITY = 2;
    private static final int OUTER_URL = 1;
    private static final int INNER_URL = 2;

    /**
     * The alpha and duration that every displayHalf animation uses, so a parked ball fades to 60 %
     * over 400 ms.
     */
    private static final float ALPHA_HIDE_HALF = 0.6f;
    private static final long DURATION_HIDE_HALF = 400;
    /**
     * Movement smaller than this, in pixels, on both axes counts as a tap and not as a drag, both
     * in ACTION_MOVE and in ACTION_UP.
     */
    private int touchSlop;
    private static final int DIALOG = 1;
    /**
     * Runs the blocking wait for the platform token in clickDynamicContent, so that the main
     * thread is never parked for up to 20 s.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Posts the result of that wait back to the main thread, because the web views must be started
     * from there.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context must be an Activity: the cast to Activity below throws ClassCastException for
     * any other Context. Both ball sizes are converted from dp once here, so later changes to
     * SIZE_DP have no effect on this instance.
     */
    private FloatPopup(Context context) {
        floatBallSize = Util.dp2px(context, SIZE_DP);
        fullViewSize = Util.dp2px(context, FULL_SIZE_DP);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        offsetBetweenBallAndMenu = DensityUtil.dip2px(context, 10);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // screenWidth grows by the navigation bar height, or by 0 when no bar is detected. For
        // example, a landscape widthPixels of 2160 with a 126 px bar gives 2286. showMenu and
        // popBubble subtract the bar again when the content view turns out narrower.
        screenWidth += getNavigationBarHeight();
        this.context = (Activity) context;
        item = new FloatPopupItem(context);
        item.setOnItemClickListener(new FloatPopupItem.OnItemClickListener() {
            @Override
            public void onItemClick(String type) {
                // Maps a view id name to an index. An unknown name leaves -1, which matches no
                // case. "fl_dynamic_content" maps to 5, which also has no case, so dynamic content
                // is opened only through the DynamicContentClickListener below.
                int itemIndex = -1;
                switch (type) {
                    case "tv_float_menu_switch_account":
                        itemIndex = 0;
                        break;
                    case "ll_float_menu_account":
                        itemIndex = 1;
                        break;
                    case "ll_float_menu_gift_package":
                        itemIndex = 2;
                        break;
                    case "ll_float_menu_announcement":
                        itemIndex = 3;
                        break;
                    case "ll_float_menu_customer":
                        itemIndex = 4;
                        break;
                    case "fl_dynamic_content":
                        itemIndex = 5;
                        break;
                }
                switch (itemIndex) {
                    case 0:
                        // Switching account logs out in the engine, reports the click, then clears
                        // the stored login-ok flag.
                        DordaDexEngine.getEngineInstance().sdklogout();
                        HttpManager.eventReport(Event.CLICK_SWITCH_ACCOUNT);
                        UserUtils.clearLoginOkState();
                        break;
                    case 1:
                        HttpManager.eventReport(Event.CLICK_MENU_BUTTON_1);
                        DordaDexEngine.getEngineInstance().startUserCenter();
                        break;
                    case 2:
                        HttpManager.eventReport(Event.CLICK_MENU_BUTTON_2);
                        // The first helper_menu entry configures the gift button. With no
                        // initialization or an empty list, the built-in gift list opens. For
                        // example, url_type 1 with load_type 1 opens a floating web view and
                        // closes the menu, and load_type 2 opens a web activity while the menu
                        // stays. Any other load type opens nothing.
                        if (initialization != null && initialization.getHelper_menu().size() >= 1) {
                            Initialization.HelperMenuBean helperMenuBean = initialization.getHelper_menu().get(0);
                            if (helperMenuBean.getUrl_type() == OUTER_URL) {
                                if (helperMenuBean.getLoad_type() == ACTIVITY) {
                                    WebViewStarter.getInstance().startWebViewActivity(helperMenuBean.getUrl(),UserUtils.getUserToken(),helperMenuBean.getDisplay_type());
                                } else if (helperMenuBean.getLoad_type() == DIALOG) {
                                    WebViewStarter.getInstance().startFloatWebView(helperMenuBean.getUrl(),UserUtils.getUserToken(),helperMenuBean.getDisplay_type(),helperMenuBean.getWidth(),helperMenuBean.getHeight());
                                    hideMenu();
                                    showMenu = false;
                                }
                            } else {
                                DordaDexEngine.getEngineInstance().startGiftPackageList();
                            }
                        } else {
                            DordaDexEngine.getEngineInstance().startGiftPackageList();
                        }
                        break;
                    case 3:
                        HttpManager.eventReport(Event.CLICK_MENU_BUTTON_3);
                        // Same routing as the gift button, but it reads the second helper_menu
                        // entry, so the list needs at least two entries before the announcement
                        // button can be redirected.
                        if (initialization != null && initialization.getHelper_menu().size() >= 2) {
                            Initialization.HelperMenuBean helperMenuBean = initialization.getHelper_menu().get(1);
                            if (helperMenuBean.getUrl_type() == OUTER_URL) {
                                if (helperMenuBean.getLoad_type() == ACTIVITY) {
                                    WebViewStarter.getInstance().startWebViewActivity(helperMenuBean.getUrl(),UserUtils.getUserToken(),helperMenuBean.getDisplay_type());
                                } else if (helperMenuBean.getLoad_type() == DIALOG) {
                                    WebViewStarter.getInstance().startFloatWebView(helperMenuBean.getUrl(),UserUtils.getUserToken(),helperMenuBean.getDisplay_type(),helperMenuBean.getWidth(),helperMenuBean.getHeight());
                                    hideMenu();
                                    showMenu = false;
                                }
                            } else {
                                DordaDexEngine.getEngineInstance().startAnnouncement();
                            }
                        } else {
                            DordaDexEngine.getEngineInstance().startAnnouncement();
                        }
                        break;
                    case 4:
                        HttpManager.eventReport(Event.CLICK_MENU_BUTTON_4);
                        DordaDexEngine.getEngineInstance().startCustomService();
                        break;
                }
            }
        });

        item.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the menu always resets the ball's background to colour 0, which is fully
                // transparent.
                iv.setBackgroundColor(0);
            }
        });
        item.setMenuIcon(context);
        item.setDynamicContentClickListener(new FloatPopupItem.DynamicContentClickListener() {
            @Override
            public void onClick(int index) {
                // The click is reported first, then index is passed on. It must be a valid
                // position in dynamicContentList, since clickDynamicContent reads it without a
                // bounds check.
                HttpManager.eventReport(Event.CLICK_DYNAMIC_CONTENT);
                clickDynamicContent(index);
            }
        });
        // The no-argument Handler binds to the constructing thread's Looper, so the first
        // getInstance() call must happen on a thread that has one, or construction throws. Each
        // message re-sends what 0 after 1000 ms whatever it did, so once started the chain ticks
        // every second. The half-hide runs only while the menu is closed and no bubble is showing.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (!showMenu && !ifBubblePop) {
                    displayHalf();
                }
                message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessageDelayed(message, 1000);
            }
        };
        // Inflated without a parent and handed to the popup below; iv is the ball image and
        // redDotIv the unread marker that the dynamic-content listener toggles.
        floatBallView = LayoutInflater.from(context).inflate(R.layout.layout_float_ball_view, null);
        iv = (ImageView) floatBallView.findViewById(R.id.float_ball_iv);
        redDotIv = (ImageView) floatBallView.findViewById(R.id.float_ball_red_dot);
        // Besides hiding the dot, onDismiss marks every loaded item as read. This keeps the
        // all-read check in clickDynamicContent from turning the dot back on for items already
        // dismissed.
        ObtainDynamicContentApi.getInstance().setListener(new ObtainDynamicContentApi.Listener() {
            @Override
            public void onShow() {
                redDotIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDismiss() {
                redDotIv.setVisibility(View.GONE);
                if (dynamicContentList != null) {
                    for (DynamicContent content : dynamicContentList) {
                        content.setRead(true);
                    }
                }
            }
        });
        // Fetched once, when the singleton is built. A non-empty list enables the menu's dynamic
        // section. A null or empty one disables it, and dynamicContentList then stays as the
        // response set it.
        OkGo.<LzyResponse<List<DynamicContent>>>post(HttpConstants.DYNAMIC_CONTENT).execute(new JsonCallback<LzyResponse<List<DynamicContent>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<List<DynamicContent>>> response) {
                dynamicContentList = response.body().data;
                if (dynamicContentList != null && !dynamicContentList.isEmpty()) {
                    item.setDynamicContent(true, dynamicContentList);
                } else {
                    item.setDynamicContent(false, null);
                }
            }
        });
        upRollView = (UpRollView) floatBallView.findViewById(R.id.up_roll_view);
        // Two item views are inflated once and handed to the roll view on every pop, so repeated
        // level-ups reuse the same pair.
        final List<View> rollViews = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            rollViews.add(View.inflate(context, R.layout.item_level_up, null));
        }
        // Each level-up scales the roll view in from 0 to 1 over 300 ms. LevelUpDismissTimer later
        // runs the runnable below, which scales it back to 0 and, when that animation ends, stops
        // flipping and removes the roll view from layout.
        LevelUpApi.getInstance().setLevelUpPopListener(new LevelUpPopListener() {
            @Override
            public void pop(final LevelUpBean levelUpBean) {
                upRollView.setVisibility(View.VISIBLE);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(upRollView, "scaleX", 0, 1);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(upRollView, "scaleY", 0, 1);
                AnimatorSet showSet = new AnimatorSet();
                showSet.playTogether(scaleXAnimator, scaleYAnimator);
                showSet.setDuration(300);
                showSet.start();
                upRollView.setViews(rollViews);
                upRollView.setOnItemClickListener(new UpRollView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        // A null or empty URL makes the click do nothing, though the roll view
                        // stays visible until the dismiss timer fires.
                        if (levelUpBean.getUrl() == null || levelUpBean.getUrl().isEmpty()) {
                            return;
                        }
                        // Only ACTIVITY opens a web activity; every other load type falls to the
                        // floating web view, whose width and height are passed on as strings.
                        if (levelUpBean.getLoad_type() == ACTIVITY) {
                            WebViewStarter.getInstance().startWebViewActivity(levelUpBean.getUrl(),
                                    UserUtils.getUserToken(), levelUpBean.getDisplay_type());
                        } else {
                            WebViewStarter.getInstance().startFloatWebView(levelUpBean.getUrl(),
                                    UserUtils.getUserToken(), levelUpBean.getDisplay_type(),
                                    String.valueOf(levelUpBean.getWidth()), String.valueOf(levelUpBean.getHeight()));
                        }
                    }
                });
                LevelUpDismissTimer.getInstance().startCountDown(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(upRollView, "scaleX", 1, 0);
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(upRollView, "scaleY", 1, 0);
                        AnimatorSet showSet = new AnimatorSet();
                        showSet.playTogether(scaleXAnimator, scaleYAnimator);
                        showSet.setDuration(300);
                        showSet.start();
                        // The listener is attached after start(), which still works because
                        // onAnimationEnd comes 300 ms later on the main thread.
                        showSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                upRollView.stopFlipping();
                                upRollView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                });
            }
        });
        iv.setMinimumWidth(floatBallSize);
        iv.setMinimumHeight(floatBallSize);
        // The window is a fullViewSize square, larger than nothing the ball needs, so the
        // transparent margin around iv can take the level-up click. Not focusable, so key input
        // stays with the game.
        setContentView(floatBallView);
        setWidth(fullViewSize);
        setHeight(fullViewSize);
        setFocusable(false);
        // With outside touches enabled and a background drawable set, touches beyond the window
        // reach the interceptor as ACTION_OUTSIDE, which closes the menu.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // 悬浮球所在布局的触摸监听
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // curX and curY hold the raw screen position of every event, so ACTION_UP compares
                // them with the ACTION_DOWN point in lastX and lastY.
                curX = event.getRawX();
                curY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On touch-down the start point is recorded and the ball is restored at
                        // once, so a half-hidden ball is whole before it is dragged or tapped.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        showY = event.getRawY() - floatBallSize / 2;
                        displayAll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) ((int) event.getRawX() - lastX);
                        int dy = (int) ((int) event.getRawY() - lastY);
                        // For example, with a touchSlop of 24 px a jitter of (10, 5) is ignored,
                        // so a shaky tap neither closes the menu nor moves the window.
                        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                            break;
                        }
                        // The first real drag closes the menu. The "isGuide" flag is written
                        // before the guide dialog is shown, so the dialog appears once per install
                        // even if showing it fails.
                        hideMenu();
                        showMenu = false;
                        if (!SPDialog.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "isGuide")) {
                            SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "isGuide", true);
                            levitatedGuideDialog = new LevitatedGuideDialog(SdkHelper.getInstance().getActivity());
                            Window dialogWindow = levitatedGuideDialog.getWindow();
                            WindowManager.LayoutParams params = dialogWindow.getAttributes();
                            params.x = 0;
                            params.y = 320;
                            dialogWindow.setAttributes(params);
                            levitatedGuideDialog.show();
                        }
                        // Only y is clamped. With a 210 px ball and screenHeight 1920, a finger at
                        // y 50 puts the window at 0 and one at 1900 puts it at 1710. Otherwise the
                        // ball's centre follows the finger. These updates also persist the
                        // still-unchanged showLeft.
                        if (curY < floatBallSize / 2) {
                            update((int) event.getRawX() - floatBallSize / 2, 0);
                        } else if (curY > screenHeight - floatBallSize / 2) { // 过低，滑动到底部
                            update((int) event.getRawX() - floatBallSize / 2, screenHeight - floatBallSize);
                        } else { // 一般情况下，悬浮球跟随手指移动
                            update((int) event.getRawX() - floatBallSize / 2, (int) event.getRawY() - floatBallSize / 2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // When the stored "isList" flag is true, a tap always opens the normal
                        // menu even if the H5 shortcut is configured.
                        boolean isList = SPUtils.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "isList");
                        float distanceX = lastX - curX;
                        float distanceY = lastY - curY;
                        // getX and getY are relative to the popup content. Comparing them with
                        // iv's bounds separates taps on the ball from taps on the transparent
                        // margin, which act on the level-up roll view.
                        float x = event.getX();
                        float y = event.getY();
                        int left = iv.getLeft();
                        int top = iv.getTop();
                        int right = iv.getRight();
                        int bottom = iv.getBottom();
                        // 没有拖动，判定为点击事件
                        if (Math.abs(distanceX) < touchSlop && Math.abs(distanceY) < touchSlop) {
                            // 点击的是悬浮球
                            if (left < x && x < right && top < y && y < bottom) {
                                // With the menu closed, a tap opens the H5 assistant only when the
                                // platform game and zone ids exist, the H5 helper is enabled and
                                // isList is false; otherwise it opens the normal menu. It reports
                                // a bubble click while a bubble shows, else a ball click.
                                if (!showMenu) {
                                    if (DataManager.getInstance().platformId != null
                                            && DataManager.getInstance().platformId.getPlatform_game_id() != null
                                            && DataManager.getInstance().platformId.getPlatform_zone_id() != null
                                            && isH5Helper() && !isList) {
                                        //直接跳转快捷入口
                                        showH5Assistant(getH5Helper().getHelper_url());
                                    } else {
                                        //不满足快捷入口，显示普通菜单
                                        showMenu();
                                    }
                                    if (BubbleApi.getInstance().getBubbleIsShow()) {
                                        Bubble bubble = BubbleApi.getInstance().getBubble();
                                        if (bubble != null) {
                                            HttpManager.bubbleClick(bubble.getLog_slug(), HttpManager.BubbleClickType.FLOAT_BALL);
                                        }
                                    } else {
                                        HttpManager.eventReport(Event.CLICK_FLOAT_BALL);
                                    }
                                } else {
                                    hideMenu();
                                }
                                // Toggles showMenu from its value after the branch above;
                                // showH5Assistant sets it to true itself unless it returned early.
                                showMenu = !showMenu;
                                break;
                            }
                            // A tap inside the window but outside the ball fires the roll view's
                            // listener at position 0 with a null view. The level-up click is
                            // reported even when no listener has been set.
                            if (upRollView.getOnItemClickListener() != null) {
                                upRollView.getOnItemClickListener().onItemClick(0, null);
                            }
                            HttpManager.eventReport(Event.CLICK_LEVEL_UP);
                            break;
                        }
                        // Release zones are tested in this order: left third, top quarter, bottom
                        // third (y beyond screenHeight / 1.5), else right. With 1206 x 1920 and a
                        // 210 px ball: (300, 100) goes left, (800, 100) top, (800, 1500) bottom,
                        // and (800, 900) right with showX 996.
                        if (curX < screenWidth / 3) { // 左边固定位置，并隐藏一半
                            showLeft = LEFT;
                            showX = 0;
                            showY = event.getRawY() - floatBallSize / 2;
                        } else if (curY < screenHeight / 4) { // 上边固定位置，并隐藏一半
                            // 3 marks the top edge. It is neither LEFT nor RIGHT, so
                            // displayHalf takes its last branch and slides up. toSmallIcon does
                            // nothing for this value; showMenu and the bubble methods place the
                            // menu and bubble as on the left side.
                            showLeft = 3;
                            showY = 0;
                            // At the top edge the window is centred horizontally on the finger,
                            // using fullViewSize because the whole window is moved.
                            showX = event.getRawX() - fullViewSize / 2;
                        } else if (curY > screenHeight / 1.5) { // 下边：有传感器权限时收起悬浮球，摇一摇可唤出
                            // The bottom zone leaves showLeft, showX and showY as they were, so
                            // the update below puts the ball back at its previous spot. release()
                            // writes "isShow" false first, and this line then writes true, so the
                            // order matters. Without BODY_SENSORS the ball stays and only the
                            // toast explains why.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BODY_SENSORS)
                                    == PackageManager.PERMISSION_GRANTED) {
                                FloatPopup.getInstance().release();
                                SPUtils.put(context, "isShow", true);
                                showMyToast(Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), "摇一摇唤出悬浮球", Toast.LENGTH_SHORT), 3000);
                            } else {
                                showMyToast(Toast.makeText(DordaDexEngine.getEngineInstance().getMyapplication(), "未授权权限、无法隐藏", Toast.LENGTH_SHORT), 3000);
                            }
                        } else {
                            showLeft = RIGHT;
                            showX = screenWidth - floatBallSize;
                            showY = event.getRawY() - floatBallSize / 2;
                        }
                        // The snapped position is stored through update(). The half-hide chain is
                        // then re-armed to start 1.5 s later. arg1 and arg2 are filled in, but
                        // handleMessage does not read them.
                        update((int) showX, (int) showY);
                        // 获取上次收起的一边，显示，消息，定时隐藏
                        handler.removeMessages(0);
                        message = handler.obtainMessage();
                        message.what = 0;
                        message.arg1 = (int) showX;
                        message.arg2 = (int) showY;
                        handler.sendMessageDelayed(message, 1500);

                        break;
                    // A touch outside the window only closes the menu; the ball stays where it is.
                    case MotionEvent.ACTION_OUTSIDE:
                        hideMenu();
                        showMenu = false;
                        break;
                }
                // Every event is consumed, so the interceptor is the ball's only touch handling.
                return true;
            }
        });
    }

    /**
     * The holder class creates the instance lazily on the first call, using whatever activity
     * SdkHelper holds at that moment. The same instance is kept for the life of the process; show()
     * moves its context to the activity it shows on, so the menu and bubbles follow a recreated one.
     */
    public static FloatPopup getInstance() {
        return FloatPopupHolder.instance;
    }

    /**
     * The class initializer runs once, on the first getInstance() call, which fixes the activity
     * and sizes used by the constructor.
     */
    private static class FloatPopupHolder {
        private static final FloatPopup instance = new FloatPopup(SdkHelper.getInstance().getActivity());
    }

    private Handler handler;
    /**
     * The last message scheduled for the half-hide chain; release() sets it to null after removing
     * what 0.
     */
    private Message message;
    /**
     * Refreshed from DataManager on each show(), so before the first show it is null and every H5
     * and helper-menu check falls back.
     */
    private Initialization initialization;

    // 隐藏后，获取左边还是右边
    public int showLeft = LEFT;
    // 是否显示菜单
    public boolean showMenu = false;

    private FloatPopupItem item;
    /**
     * The activity that the menu, the bubbles and the H5 views attach to. show() replaces it,
     * while the constructor keeps the first one.
     */
    private Activity context;
    private final ImageView iv;
    private final ImageView redDotIv;
    /**
     * Captured once in the constructor, with screenWidth including the navigation bar; the drag
     * clamps and release zones use these values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * A 10 dp gap between the ball and the menu when the menu opens beside it.
     */
    private int offsetBetweenBallAndMenu;
    //按下时的坐标
    private float lastX;
    private float lastY;
    //当前触摸的坐标
    private float curX;
    private float curY;
    /**
     * The last position where the window was placed on release. showMenu and the left-side bubble
     * use it as their anchor.
     */
    private float showX;
    private float showY;
    /**
     * The popup window's side in pixels, from FULL_SIZE_DP; update(x, y) always resets the window
     * to this square.
     */
    private int fullViewSize;
    // 悬浮窗大小，dp
    public static int SIZE_DP = 70;
    // 悬浮窗的大小，dp
    public static final int FULL_SIZE_DP = 65;
    // 是否在上面
    private boolean showUp = true;
    private boolean showTop = true;

    public H5AssistantView h5AssistantView;
    private H5AssistantBgView h5AssistantBgView;
    /**
     * Set by hideFloatPopup when the red dot was not GONE, so showFloatPopup restores the dot only
     * if it was shown before the H5 assistant opened.
     */
    private boolean reDotIvNeedShow;
    private int floatBallSize;
    private View floatBallView;
    private WebViewLayout webViewLayout;
    private LevitatedGuideDialog levitatedGuideDialog;

    /**
     * True from a bubble's pop until its dismiss listener runs; while it is set, the handler tick
     * skips the half-hide.
     */
    private boolean ifBubblePop;
    private BubbleView bubbleView;
    /**
     * Static so that dismissDownTimer can be static. Each bubble replaces it, so only the latest
     * timer can be cancelled.
     */
    public static CountDownTimerUtils countDownTimer;
    /**
     * Null until the fetch in the constructor succeeds. Menu indices passed to clickDynamicContent
     * refer to positions in this list.
     */
    private List<DynamicContent> dynamicContentList;

    //升级滚轴
    private UpRollView upRollView;

    private static final int showH5Assistant = 1;

    // h5助手
    private Initialization.H5Helper getH5Helper() {
        // Null whenever initialization has not been loaded by show(), which isH5Helper treats as
        // disabled.
        if (initialization == null) {
            return null;
        }
        return initialization.getH5_helper();
    }

    public boolean isH5Helper() {
        // Only an is_h5_helper value of exactly 1 enables the assistant; every other value means
        // no shortcut.
        return getH5Helper() != null && getH5Helper().getIs_h5_helper() == 1;
    }

    public void show(final Activity activity) {
        // A call while the window is already showing does nothing, so neither the context nor the
        // icon moves to a newer activity until the ball is dismissed.
        if (!isShowing()) {
            context = activity;
            initialization = DataManager.getInstance().initialization;
            if (initialization != null) {
                Initialization.BallIconBean ballIconBean = initialization.getBall_icon();
                // With no ball icon configured the bundled drawable is used; a remote icon falls
                // back to the same drawable on load error.
                if (ballIconBean == null || ballIconBean.getIcon() == null) {
                    iv.setImageDrawable(CommonUtils.getMipmapRes("ic_floatball"));
                } else {
                    String url = ballIconBean.getIcon();
                    // Glide.with rejects a destroyed activity, so the remote icon is skipped for a
                    // finishing or destroyed one and iv keeps its old image.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        Glide.with(activity)
                                .load(url)
                                .error(CommonUtils.getMipmapRes("ic_floatball"))
                                .into(iv);
                    }
                }
            } else {
                iv.setImageDrawable(CommonUtils.getMipmapRes("ic_floatball"));
            }
            // showAtLocation is posted to the decor view so that it runs once the view is attached
            // and has a window token; showing earlier raises a BadTokenException.
            final View decorView = activity.getWindow().getDecorView();//获取activity的根view
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    // Position and side come from the engine, where update() stored them, so the
                    // ball reappears where it was left on the previous activity.
                    showAtLocation(decorView, Gravity.NO_GRAVITY, DordaDexEngine.getEngineInstance().getFloatpopShowX(), DordaDexEngine.getEngineInstance().getFloatpopShowY());
                    showLeft = DordaDexEngine.getEngineInstance().getShowLeft();
                }
            });
            // Old what-0 messages are removed before one is sent, so only a single half-hide chain
            // ticks; the first tick comes 1.5 s after show.
            handler.removeMessages(0);
            message = handler.obtainMessage();
            message.what = 0;
            message.arg1 = (int) showX;
            message.arg2 = (int) showY;
            handler.sendMessageDelayed(message, 1500);
            iv.setBackgroundColor(0);
        }
    }

    /**
     * Each call starts a new Timer thread that cancels the toast after cnt ms, then ends.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        toast.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Both cancels run on the Timer's own thread; cancelling the timer ends that
                // thread after this single run.
                toast.cancel();
                timer.cancel();
            }

        }, cnt);
    }

    /**
     * The clicked item is marked read, and the dot stays only while any item is unread. For
     * example, with three items of which two are read, clicking the third hides the dot. The page
     * itself opens only after the platform token wait below succeeds.
     */
    private void clickDynamicContent(final int index) {
        DynamicContent dynamicContent = dynamicContentList.get(index);
        dynamicContent.setRead(true);
        boolean allRead = true;
        for (DynamicContent content : dynamicContentList) {
            if (!content.isRead()) {
                allRead = false;
            }
        }
        redDotIv.setVisibility(allRead ? View.GONE : View.VISIBLE);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // success stays false if the wait is interrupted or times out after 20 s. Either
                // case, or a disabled H5 helper, returns without opening anything.
                boolean success = false;
                try {
                    success = DataManager.getInstance().getPlatformTokenCtl().await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isH5Helper() || !success) {
                    return;
                }
                final String token = DataManager.getInstance().platformToken.getPlatformToken();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load type other than ACTIVITY or DIALOG opens nothing; only the
                        // floating web view also closes the menu.
                        if (dynamicContent.getLoad_type() == ACTIVITY) {
                            WebViewStarter.getInstance().startWebViewActivity(dynamicContent.getUrl(),
                                    token, dynamicContent.getDisplay_type());
                        } else if (dynamicContent.getLoad_type() == DIALOG) {
                            WebViewStarter.getInstance().startFloatWebView(dynamicContent.getUrl(),
                                    token, dynamicContent.getDisplay_type(), dynamicContent.getWidth(), dynamicContent.getHeight());
                            hideMenu();
                            showMenu = false;
                        }
                    }
                });
            }
        });
        // The click is recorded on the server straight away, with the item id appended to the
        // path, whether or not the page later opens; the response is ignored.
        OkGo.<SimpleResponse>post(HttpConstants.CLICK_DYNAMIC_CONTENT + dynamicContent.getId()).execute(new JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Response<SimpleResponse> response) {

            }
        });
    }

    /**
     * width and height are percentages of a jump area, which is itself a percentage of the
     * display. For example, a 1080 x 1920 display with jump 80/50 gives 864 x 960. Display type 1
     * swaps this to 960 x 864 and landscape, and then width 50 and height 100 give 480 x 864.
     * Other display types pass through unchanged.
     */
    public void showWebView(int domain, int width, int height, final String loadUrl) {
        // The orientation and the fragment manager come from SdkHelper's current activity, while
        // the window metrics come from this.context.
        final Activity activity = SdkHelper.getInstance().getActivity();
        final int activityOrientation = activity.getRequestedOrientation();
        //获取控件大小并传递
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int displayWidth = windowManager.getDefaultDisplay().getWidth();
        int displayHeight = windowManager.getDefaultDisplay().getHeight();
        // Needs initialization and its H5 helper to be loaded, because both are read here without
        // a null check.
        Initialization.H5Helper h5Helper = DataManager.getInstance().initialization.getH5_helper();
        int jump_width = h5Helper.getJump_width();
        int jump_height = h5Helper.getJump_height();
        // The jump area is computed in float and truncated toward zero.
        int jumpPixelWidth = (int) (displayWidth * jump_width / 100f);
        int jumpPixelHeight = (int) (displayHeight * jump_height / 100f);
        int displayType = h5Helper.getJump_display_type();
        if (displayType == 1) {
            //强制横屏
            int temp = Math.min(jumpPixelWidth, jumpPixelHeight);
            jumpPixelWidth = Math.max(jumpPixelWidth, jumpPixelHeight);
            jumpPixelHeight = temp;
            displayType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (displayType == 2) {
            //强制竖屏
            int temp = Math.max(jumpPixelWidth, jumpPixelHeight);
            jumpPixelWidth = Math.min(jumpPixelWidth, jumpPixelHeight);
            jumpPixelHeight = temp;
            displayType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Integer arithmetic, so any fraction is dropped; the percentages are applied after any
        // swap, so they follow the forced orientation.
        width = width * jumpPixelWidth / 100;
        height = height * jumpPixelHeight / 100;
        PageDialog pd = new PageDialog();
        pd.show(activity.getFragmentManager(), loadUrl, width, height, activityOrientation, displayType);
    }

    /**
     * Same size and orientation calculation as showWebView, but the result is shown in a WxDialog.
     */
    public void wxShowWebView(int domain, int width, int height, final String loadUrl) {
        final Activity activity = SdkHelper.getInstance().getActivity();
        final int activityOrientation = activity.getRequestedOrientation();
        //获取控件大小并传递
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int displayWidth = windowManager.getDefaultDisplay().getWidth();
        int displayHeight = windowManager.getDefaultDisplay().getHeight();
        Initialization.H5Helper h5Helper = DataManager.getInstance().initialization.getH5_helper();
        int jump_width = h5Helper.getJump_width();
        int jump_height = h5Helper.getJump_height();
        int jumpPixelWidth = (int) (displayWidth * jump_width / 100f);
        int jumpPixelHeight = (int) (displayHeight * jump_height / 100f);
        int displayType = h5Helper.getJump_display_type();
        if (displayType == 1) {
            //强制横屏
            int temp = Math.min(jumpPixelWidth, jumpPixelHeight);
            jumpPixelWidth = Math.max(jumpPixelWidth, jumpPixelHeight);
            jumpPixelHeight = temp;
            displayType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (displayType == 2) {
            //强制竖屏
            int temp = Math.max(jumpPixelWidth, jumpPixelHeight);
            jumpPixelWidth = Math.min(jumpPixelWidth, jumpPixelHeight);
            jumpPixelHeight = temp;
            displayType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        width = width * jumpPixelWidth / 100;
        height = height * jumpPixelHeight / 100;
        WxDialog pd = new WxDialog();
        pd.show(activity.getFragmentManager(), loadUrl, width, height, activityOrientation, displayType);
    }

    /**
     * Shrinks the window to a half-ball square. For RIGHT it shifts right by half a ball so that
     * it hugs the edge. Any other showLeft, including the top value 3, leaves the window
     * unchanged.
     */
    private void toSmallIcon(int x, int y) {
        if (showLeft == LEFT) {
            update(x, y, floatBallSize / 2, floatBallSize / 2);
        } else if (showLeft == RIGHT) {
            update(x + floatBallSize / 2, y, floatBallSize / 2, floatBallSize / 2);
        }
    }

    /**
     * Slides the content inside the window instead of moving the window, so update() positions
     * stay as they are. Without a notch, LEFT moves it left by half a ball, RIGHT moves it right
     * and the top case moves it up; with a 210 px ball that is 105 px. peripherySize is 0, so the
     * other axis returns to 0.
     */
    private void displayHalf() {
        if (!HasNotchInScreen.hasNotchInScreen(SdkHelper.getInstance().getActivity())) {
            // Gravity is changed on the existing layout params of iv and of the roll view (held in
            // redDotIvLp), anchoring the ball to the side that stays visible.
            FrameLayout.LayoutParams ivLp = (FrameLayout.LayoutParams) iv.getLayoutParams();
            FrameLayout.LayoutParams redDotIvLp = (FrameLayout.LayoutParams) upRollView.getLayoutParams();
            int peripherySize = Util.dp2px(context, 0);
            if (showLeft == LEFT) {
                ivLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                redDotIvLp.gravity = Gravity.TOP | Gravity.RIGHT;
                getContentView().animate().x(-floatBallSize / 2).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
                getContentView().animate().y(-peripherySize / 2).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
            } else if (showLeft == RIGHT) {
                ivLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                redDotIvLp.gravity = Gravity.TOP | Gravity.LEFT;
                getContentView().animate().x(floatBallSize / 2).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
                getContentView().animate().y(-peripherySize / 2).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
            } else {
                ivLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                redDotIvLp.gravity = Gravity.TOP | Gravity.LEFT;
                getContentView().animate().y(-floatBallSize / 2).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
                getContentView().animate().x(-peripherySize / 2).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
            }
        } else {
            // On notched screens only the sides move: a quarter of the ball in landscape and half
            // in portrait. The top value 3 and an undefined orientation leave the ball fully
            // shown.
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (showLeft == LEFT) {
                    getContentView().animate().x(-floatBallSize / 4).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
                } else if (showLeft == RIGHT) {
                    getContentView().animate().x(floatBallSize / 4).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (showLeft == LEFT) {
                    getContentView().animate().x(-floatBallSize / 2).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
                } else if (showLeft == RIGHT) {
                    getContentView().animate().x(floatBallSize / 2).alpha(ALPHA_HIDE_HALF).setDuration(DURATION_HIDE_HALF).start();
                }
            }
        }
    }

    /**
     * The ball is shown fully at once: x, y and alpha are reset.
     */
    private void displayAll() {
        // A duration of 0 makes the reset immediate, so a drag starting from a half-hidden ball
        // moves the whole ball at once.
        getContentView().animate().x(0).y(0).alpha(1).setDuration(0).start();
    }

    /**
     * This only closes the menu window; every caller resets showMenu itself.
     */
    private void hideMenu() {
        if (item != null) {
            item.dismiss();
        }
    }

    /**
     * 显示菜单
     */
    public void showMenu() {
        item.setNickname(UserUtils.getUsername());
        // LEFT and the top value 3 open the menu to the right of the ball, at showX plus the ball
        // and the gap, level with showY.
        if (showLeft != RIGHT) {
            item.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) (showX + floatBallSize + offsetBetweenBallAndMenu), (int) showY);
        } else if (showLeft == RIGHT) {
            View decorView = context.getWindow().getDecorView();
            // For the right side the usable width is recomputed. In landscape, content narrower
            // than the stored width means the bar takes space, so the bar is subtracted. Portrait
            // uses the current display width. Any other orientation leaves 0.
            int orientation = context.getResources().getConfiguration().orientation;
            int screenWidth = 0;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int contentWidth = ((ViewGroup) context.findViewById(android.R.id.content)).getWidth();
                if (contentWidth < this.screenWidth) {
                    screenWidth = this.screenWidth - getNavigationBarHeight();
                } else {
                    screenWidth = this.screenWidth;
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Rect rect = new Rect();
                decorView.getGlobalVisibleRect(rect);
                screenWidth = decorView.getResources().getDisplayMetrics().widthPixels;
            }

            // For example, a width of 2160, a 210 px ball, a 600 px menu and a 30 px gap give x
            // 1320, so the menu's right edge stops one gap short of the ball.
            item.showAtLocation(decorView, Gravity.NO_GRAVITY, (int) (screenWidth - floatBallSize - item.getMeasuredWidth() - offsetBetweenBallAndMenu), (int) showY);
        }
    }

    /**
     * 显示H5助手
     *
     * @param loadUrl
     */
    public void showH5Assistant(final String loadUrl) {
        // Without an H5 helper configuration this returns before touching showMenu or the ball.
        if (DataManager.getInstance().initialization == null
                || DataManager.getInstance().initialization.getH5_helper() == null) {
            return;
        }
        showMenu = true;
        // The two views are built once and reused. hideH5Assistant drops the assistant when the
        // user is not logged in, and then both are rebuilt here.
        if (h5AssistantView == null) {
            h5AssistantView = new H5AssistantView(context);
            h5AssistantBgView = new H5AssistantBgView(context);
        }
        final Activity activity = SdkHelper.getInstance().getActivity();
        final FrameLayout content = (FrameLayout) activity.getWindow().getDecorView();
        h5AssistantBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideH5Assistant();
            }
        });
        // The background is added first so that the assistant draws above it. Sizing and the enter
        // animation happen only when the view is not attached yet; a second call while it is open
        // just loads the new URL.
        if (content.indexOfChild(h5AssistantView) == -1) {
            content.addView(h5AssistantBgView);
            content.addView(h5AssistantView);
            FrameLayout.LayoutParams webViewParams = (FrameLayout.LayoutParams) h5AssistantView.getLayoutParams();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int displayWidth = windowManager.getDefaultDisplay().getWidth();
            int displayHeight = windowManager.getDefaultDisplay().getHeight();
            Initialization.H5Helper h5Helper = DataManager.getInstance().initialization.getH5_helper();
            int width = h5Helper.getWidth();
            int height = h5Helper.getHeight();
            // Sizes are percentages of the display; for example a width of 60 on a 1080 px display
            // gives 648 px. The background covers the whole display, so a tap outside the panel
            // closes it.
            webViewParams.height = (int) (height * displayHeight / 100f);
            webViewParams.width = (int) (width * displayWidth / 100f);
            webViewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            FrameLayout.LayoutParams bgViewParams = (FrameLayout.LayoutParams) h5AssistantBgView.getLayoutParams();
            bgViewParams.height = displayHeight;
            bgViewParams.width = displayWidth;
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.com_jiuzhou_h5_assistant_dialog_anim_enter);
            h5AssistantView.startAnimation(anim);
        }
        h5AssistantView.loadUrl(loadUrl);
        // The ball and the roll view are hidden while the panel is open; hideH5Assistant shows the
        // ball again when its exit animation ends.
        hideFloatPopup();
        //H5显示时隐藏升级滚轴
        if (upRollView.getVisibility() == View.VISIBLE) {
            upRollView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏H5助手
     */
    public void hideH5Assistant() {
        final Activity activity = SdkHelper.getInstance().getActivity();
        final FrameLayout content = (FrameLayout) activity.getWindow().getDecorView();
        // Returns when the panel is not attached, so repeated closes, or closes before any open,
        // do nothing.
        if (h5AssistantView == null || content.indexOfChild(h5AssistantBgView) == -1) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.com_jiuzhou_h5_assistant_dialog_anim_exit);
        h5AssistantView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the exit animation to end. Clearing the background's click
                // listener before removing it stops a late tap from starting a second close.
                content.removeView(h5AssistantView);
                h5AssistantBgView.setOnClickListener(null);
                content.removeView(h5AssistantBgView);
                showMenu = false;
                // When not logged in, the assistant view is dropped, so the next open builds a
                // fresh one instead of reusing the old page.
                if (!UserUtils.getLoginOkState()) {
                    h5AssistantView = null;
                }
                showFloatPopup();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 隐藏悬浮球，并记录红点是否需要恢复显示
     */
    private void hideFloatPopup() {
        if (iv != null) {
            iv.setVisibility(View.GONE);
        }
        // INVISIBLE also counts as shown here, since only GONE is excluded.
        if (redDotIv != null && redDotIv.getVisibility() != View.GONE) {
            reDotIvNeedShow = true;
            redDotIv.setVisibility(View.GONE);
        } else {
            reDotIvNeedShow = false;
        }
    }

    /**
     * 显示悬浮球，按需恢复红点
     */
    private void showFloatPopup() {
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
        }
        // The dot returns only if it was shown before hiding and nothing has made it visible in
        // the meantime.
        if (redDotIv != null && redDotIv.getVisibility() != View.VISIBLE && reDotIvNeedShow) {
            redDotIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示气泡
     *
     * @param base
     */
    public void popBubble(BubbleBase base) {
        // ifBubblePop stops the periodic half-hide until the bubble is dismissed. The bubble sits
        // 96 dp above the ball's stored y and closes itself after 7 s.
        // A bubble still showing is closed first, together with its timer.
        dismissBubble();
        dismissDownTimer();
        ifBubblePop = true;
        bubbleView = new BubbleView(context);
        bubbleView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ifBubblePop = false;
            }
        });
        bubbleView.setBubbleBase(base);
        // With a density of 3 the offset is 288 px, so a stored y of 900 puts the bubble at 612.
        // The y comes from the engine and not from showY, so it matches the last update() call.
        int bubbleOffsetY = DensityUtil.dip2px(context, 96f);
        if (showLeft != RIGHT) {
            bubbleView.setIsRightPop(false);
            // On the left or top the bubble starts at the ball's horizontal centre, half a ball
            // right of showX.
            bubbleView.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) (showX + floatBallSize / 2), DordaDexEngine.getEngineInstance().getFloatpopShowY() - bubbleOffsetY);
        } else if (showLeft == RIGHT) {
            View decorView = context.getWindow().getDecorView();
            int orientation = context.getResources().getConfiguration().orientation;
            int screenWidth = 0;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int contentWidth = ((ViewGroup) context.findViewById(android.R.id.content)).getWidth();
                if (contentWidth < this.screenWidth) {
                    screenWidth = this.screenWidth - getNavigationBarHeight();
                } else {
                    screenWidth = this.screenWidth;
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Rect rect = new Rect();
                decorView.getGlobalVisibleRect(rect);
                screenWidth = decorView.getResources().getDisplayMetrics().widthPixels;
            }
            bubbleView.setIsRightPop(true);
            // On the right the width comes out as in showMenu, and the menu's measured width is
            // subtracted with no gap, so the bubble lines up with where the menu would open.
            bubbleView.showAtLocation(decorView, Gravity.NO_GRAVITY, (int) (screenWidth - floatBallSize - item.getMeasuredWidth()), DordaDexEngine.getEngineInstance().getFloatpopShowY() - bubbleOffsetY);
        }
        // Closes the bubble after 7000 ms. The 1000 ms tick does nothing, and the finish callback
        // clears ifBubblePop through the dismiss listener.
        countDownTimer = new CountDownTimerUtils(7000, 1000);
        countDownTimer.setOnCountDownListener(new CountDownTimerUtils.OnCountDownListener() {
            @Override
            public void onCountDownTick(long millisUntilFinished) {

            }

            @Override
            public void onCountDownFinish() {
                dismissBubble();
            }
        });
        countDownTimer.start();
    }

    /**
     * 显示用户气泡
     *
     * @param base
     */
    public void popBubble_user(BubbleUser base) {
        // This matches popBubble but takes a BubbleUser: it stops the half-hide, places the
        // bubble 96 dp above the stored y, and closes it after 7 s.
        // A bubble still showing is closed first, together with its timer.
        dismissBubble();
        dismissDownTimer();
        ifBubblePop = true;
        bubbleView = new BubbleView(context);
        bubbleView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ifBubblePop = false;
            }
        });
        bubbleView.setBubbleBase(base);
        int bubbleOffsetY = DensityUtil.dip2px(context, 96f);
        if (showLeft != RIGHT) {
            bubbleView.setIsRightPop(false);
            // Placed as in popBubble, from showX and the engine's stored y minus the 96 dp offset.
            bubbleView.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) (showX + floatBallSize / 2), DordaDexEngine.getEngineInstance().getFloatpopShowY() - bubbleOffsetY);
        } else if (showLeft == RIGHT) {
            View decorView = context.getWindow().getDecorView();
            int orientation = context.getResources().getConfiguration().orientation;
            int screenWidth = 0;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int contentWidth = ((ViewGroup) context.findViewById(android.R.id.content)).getWidth();
                if (contentWidth < this.screenWidth) {
                    screenWidth = this.screenWidth - getNavigationBarHeight();
                } else {
                    screenWidth = this.screenWidth;
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Rect rect = new Rect();
                decorView.getGlobalVisibleRect(rect);
                screenWidth = decorView.getResources().getDisplayMetrics().widthPixels;
            }
            bubbleView.setIsRightPop(true);
            bubbleView.showAtLocation(decorView, Gravity.NO_GRAVITY, (int) (screenWidth - floatBallSize - item.getMeasuredWidth()), DordaDexEngine.getEngineInstance().getFloatpopShowY() - bubbleOffsetY);
        }
        // The new timer replaces the static field, so a later dismissDownTimer cancels this
        // bubble's countdown and not an older one.
        countDownTimer = new CountDownTimerUtils(7000, 1000);
        countDownTimer.setOnCountDownListener(new CountDownTimerUtils.OnCountDownListener() {
            @Override
            public void onCountDownTick(long millisUntilFinished) {

            }

            @Override
            public void onCountDownFinish() {
                dismissBubble();
            }
        });
        countDownTimer.start();
    }

    /**
     * 终止气泡的CountDownTime计时器
     */
    public static void dismissDownTimer() {
        // Null before the first bubble, so a call then does nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * 直接销毁气泡
     */
    public void dismissBubble() {
        // Dismissing fires the listener set at pop time, which clears ifBubblePop so that the
        // half-hide tick resumes.
        if (bubbleView != null) {
            bubbleView.dismiss();
        }
    }

    @Override
    public void update(int x, int y) {
        // Every move goes through here, so the engine always holds the last x, y and side. show()
        // reads them back on the next activity. During a drag the side stored is whatever showLeft
        // still holds.
        DordaDexEngine.getEngineInstance().setFloatpopShowX(x);
        DordaDexEngine.getEngineInstance().setFloatpopShowY(y);
        DordaDexEngine.getEngineInstance().setShowLeft(showLeft);
        // The window is always reset to the full square, which also undoes a shrink made by
        // toSmallIcon.
        update(x, y, fullViewSize, fullViewSize);
    }

    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, y, width, height);
    }

    /**
     * The menu is closed and the half-hide chain removed before the popup is dismissed. "isShow"
     * is then recorded as false. The singleton survives, and a later show() restarts the chain.
     */
    public void release() {
        hideMenu();
        showMenu = false;
        handler.removeMessages(0);
        message = null;
        dismiss();
        SPUtils.put(context, "isShow", false);
    }

    public static boolean checkHasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Below API 17 the real metrics stay all zero, so both differences are negative and the
        // method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Any positive gap between the real size and the app's size, in either dimension, is taken
        // as a navigation bar.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Returns 0 when no bar is detected. Otherwise it returns the platform's
     * "navigation_bar_height" dimension; if that identifier is missing, the id is 0 and
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public int getNavigationBarHeight() {
        boolean hasNavigationBar = checkHasNavigationBar(SdkHelper.getInstance().getActivity());
        if (!hasNavigationBar) {
            Log.e("TAG", "checkHasNavigationBar:true");
            return 0;
        }
        Resources resources = SdkHelper.getInstance().getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
