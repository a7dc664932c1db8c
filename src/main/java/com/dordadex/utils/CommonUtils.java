/*
 * Gathers static helpers that the SDK screens share: background and main-thread execution, toasts,
 * HMAC and MD5 signing, resource ids looked up by name, navigation bar checks and system UI flags,
 * and price formatting. Resource lookups all go through the application held by DordaDexEngine, so
 * that engine must be set up before any of them is called. One shared thread pool, one main-thread
 * Handler and one reused Toast are held as static state.
 */
package com.dordadex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordadex.engine.DordaDexEngine;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.NavigableMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {
	private static final String HMAC_SHA1 = "HmacSHA1";
	private static String TAG = "CommonUtils";
	/**
	 * The cached pool makes threads as needed and reuses idle ones, so the number of tasks is not
	 * capped.
	 */
	private static ExecutorService threadPool = Executors.newCachedThreadPool();
	private static Toast toast;
	final static Looper mainLooper = Looper.getMainLooper();
	private static Handler handler = new Handler(mainLooper);

	public static void runInThread(Runnable runnable) {
		threadPool.execute(runnable);
	}

	public static Handler getHandler() {
		return handler;
	}
	
	/**
	 * The runnable is always queued, even from the main thread, so it runs after the current work
	 * ends.
	 */
	public static void runOnuiThread(Runnable runnable){
		handler.post(runnable);
	}

	public static void showToast(final Context context, final String text) {
		runOnuiThread(new Runnable() {
			@Override
			public void run() {//改类在主线程被调用，引用context可直接作为toast使用
				// One Toast is reused, so a new call replaces the text on screen instead of
				// queuing another toast. It is built from the application context so it does not
				// hold an activity.
				if (toast == null) {
					toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
				}
				toast.setText(text);
				toast.show();
			}
		});
	}

	/**
	 * The toast is shown at once and then every 3500 ms until cnt milliseconds have passed. For
	 * example, with cnt 7000 it shows at 0 and 3500, and possibly at 7000, before the cancel.
	 */
	public static void showMyToast(final Toast toast, int cnt) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.show();
			}
		}, 0, 3500);
		Timer stopTimer = new Timer();
		stopTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
				stopTimer.cancel();
			}
		}, cnt);
	}

	/**
	 * Returns null when the lookup fails.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		try {
			PackageManager pm = context.getPackageManager();
			info = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Returns the HMAC-SHA1 of the text as 40 lowercase hex characters. Both strings are turned
	 * into bytes with the platform default charset.
	 */
	public static String getSignature(String baseString, String keyString)
			throws Exception {

		String type = HMAC_SHA1;

		// get an hmac_sha1 key from the raw key bytes

		byte[] keyBytes = keyString.getBytes();

		SecretKeySpec signingKey = new SecretKeySpec(keyBytes, type);

		// get an hmac_sha1 Mac instance and initialize with the signing key

		Mac mac = Mac.getInstance(type);

		mac.init(signingKey);

		// compute the hmac on input data bytes

		byte[] rawHmac = mac.doFinal(baseString.getBytes());

		// hex-encode the hmac

		StringBuilder sb = new StringBuilder();

		for (byte b : rawHmac) {
			sb.append(byteToHexString(b));
		}

		return sb.toString();

	}

	private static String byteToHexString(byte ib) {

		char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };

		char[] ob = new char[2];

		// The byte is sign-extended when shifted, so the mask keeps only the high nibble. For
		// example, 0xA5 (-91) gives 'a' and then '5'.
		ob[0] = Digit[(ib >>> 4) & 0X0f];

		ob[1] = Digit[ib & 0X0F];

		return new String(ob);

	}

	/**
	 * A null view yields "" instead of throwing.
	 */
	public static String getEditText(TextView textView){
		if(textView == null){
			return "";
		}
		return textView.getText().toString();
	}

	/**
	 * getIdentifier returns 0 for an unknown name.
	 */
	public static int getWidgetRes(String name){
		return DordaDexEngine.getEngineInstance().getMyapplication().getResources().getIdentifier(name,"id",DordaDexEngine.getEngineInstance().getMyapplication().getPackageName());
	}

	public static int getLayoutRes(String name){
		return DordaDexEngine.getEngineInstance().getMyapplication().getResources().getIdentifier(name,"layout",DordaDexEngine.getEngineInstance().getMyapplication().getPackageName());
	}

	public static int getStyleRes(String name){
		return DordaDexEngine.getEngineInstance().getMyapplication().getResources().getIdentifier(name,"style",DordaDexEngine.getEngineInstance().getMyapplication().getPackageName());
	}

	public static int getAnimRes(String name){
		return DordaDexEngine.getEngineInstance().getMyapplication().getResources().getIdentifier(name,"anim",DordaDexEngine.getEngineInstance().getMyapplication().getPackageName());
	}
	/**
	 * For an unknown name the id is 0, and the lookups that read the resource, like this one,
	 * throw Resources.NotFoundException.
	 */
	public static Drawable getMipmapRes(String name){
		return DordaDexEngine.getEngineInstance().getMyapplication().getResources().getDrawable(DordaDexEngine.getEngineInstance().getMyapplication().getResources().getIdentifier(name,"mipmap",DordaDexEngine.getEngineInstance().getMyapplication().getPackageName()));
	}

	public static Drawable getDrawableRes(String name){
		return DordaDexEngine.getEngineInstance().getMyapplication().getResources().getDrawable(DordaDexEngine.getEngineInstance().getMyapplication().getResources().getIdentifier(name,"drawable",DordaDexEngine.getEngineInstance().getMyapplication().getPackageName()));
	}

	public static int getDimenResPixelSize(String name){
		return DordaDexEngine.getEngineInstance().getMyapplication().getResources().getDimensionPixelSize(DordaDexEngine.getEngineInstance().getMyapplication().getResources().getIdentifier(name,"dimen",DordaDexEngine.getEngineInstance().getMyapplication().getPackageName()));
	}

	public static int getColorRes(String name) {
		return DordaDexEngine.getEngineInstance().getMyapplication().getResources().getColor(DordaDexEngine.getEngineInstance().getMyapplication().getResources().getIdentifier(name,"color",DordaDexEngine.getEngineInstance().getMyapplication().getPackageName()));
	}

	/**
	 * If the system dimen is missing, the id is 0 and the size lookup throws.
	 */
	public static int getNavigationBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		Log.v("dbw", "Navi height:" + height);
		return height;
	}

	/**
	 * The system config flag sets the result first. The emulator property "qemu.hw.mainkeys" then
	 * overrides it, with "1" giving false and "0" giving true. If the reflection call fails, the
	 * config value is kept.
	 */
	public static boolean checkDeviceHasNavigationBar(Context activity) {
		boolean hasNavigationBar = false;
		try {
			Resources rs = activity.getResources();
			int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				hasNavigationBar = rs.getBoolean(id);
			}
		} catch (Exception e) {
			return false;
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;

	}
	/**
	 * The full display size is compared with the size the app gets, and any shortfall is taken as
	 * space used by a navigation bar.
	 */
	public static boolean checkHasNavigationBar(Activity activity) {
		Display d = activity.getWindowManager().getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();

		// This should be close, as lower API devices should not have window navigation bars
		int realHeight = realDisplayMetrics.heightPixels;
		// Below API 17 the real sizes stay at the DisplayMetrics default of 0, so both differences
		// are negative and the result is false.
		int realWidth = realDisplayMetrics.widthPixels;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			d.getRealMetrics(realDisplayMetrics);
			realHeight = realDisplayMetrics.heightPixels;
			realWidth = realDisplayMetrics.widthPixels;
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		d.getMetrics(displayMetrics);

		int displayHeight = displayMetrics.heightPixels;
		int displayWidth = displayMetrics.widthPixels;

		return ((realWidth - displayWidth) > 0) || ((realHeight - displayHeight) > 0);
	}

	public static void solveNavigationBar(final Window window){
		// Below KitKat a literal flag value is set. From KitKat on, immersive sticky hides both
		// bars and lets a swipe show them only for a short time.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){//4.4
			View decorView = window.getDecorView();
			int option = 8;
			decorView.setSystemUiVisibility(option);
		}else{
			//沉浸式
			int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			window.getDecorView().setSystemUiVisibility(flag);
		}
	}
	public static void hideNav(final Window pWindow) {
		if (null==pWindow)return;
		pWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// Whenever the system changes visibility, the listener sets the hiding flags again, so the
		// bars do not stay visible.
		pWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				int flag=View.SYSTEM_UI_FLAG_VISIBLE;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					flag=View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
							View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				} else{
					flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| // hide nav bar
							View.SYSTEM_UI_FLAG_FULLSCREEN |// hide status bar
							View.SYSTEM_UI_FLAG_LOW_PROFILE;

				}
				pWindow.getDecorView().setSystemUiVisibility(flag);
			}
		});
	}

	public static String urlEncode(String content, String charset) {
		String encoded = "";
		try {
			encoded = URLEncoder.encode(content, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an unsupported charset the exception's message is returned in place of encoded
			// text.
			return e.getLocalizedMessage();
		}
		return encoded;
	}

	/**
	 * Keys are joined in descending order as "key=value&", with a trailing "&". The whole string
	 * is URL-encoded and then hashed with MD5. For example, {a=1, b=2} gives "b=2&a=1&", which
	 * becomes "b%3D2%26a%3D1%26". An empty map hashes the empty string.
	 */
	public static String encyptPaySign(TreeMap<String, String> stringTreeMap) {
		String signSource = "";
		if (stringTreeMap.size() > 0) {
			NavigableMap<String, String> stringObjectMap = stringTreeMap
					.descendingMap();
			StringBuilder stringBuilder = new StringBuilder();
			for (String key : stringObjectMap.keySet()) {
				String value = stringObjectMap.get(key);
				String item = key + "=" + value + "&";
				stringBuilder.append(item);
			}
			String string = stringBuilder.toString();
			string = CommonUtils.urlEncode(string, "UTF-8");
			signSource = string;
		}
		String encyptedSign = DeviceUtils.toMD5(signSource);
		return encyptedSign;
	}

	/**
	 * A non-numeric price throws NumberFormatException. For example, 1250 gives 12.5, so "12.5",
	 * and 1200 gives "12.0", which is trimmed to "12".
	 */
	public static String fenConvertToYuan(String price) throws NumberFormatException {
		Integer integer = Integer.valueOf(price);
		float v = integer.floatValue();
		v = v / 100;
		String stringPrice = String.valueOf(v);
		// String.valueOf on a float writes one decimal for whole values, so the ".0" branch
		// handles those.
		if (stringPrice.endsWith(".00")) {
			stringPrice = stringPrice.replace(".00", "");
		} else if (stringPrice.endsWith(".0")) {
			stringPrice = stringPrice.replace(".0", "");
		}
		return stringPrice;
	}

	/**
	 * Returns true only when the view is an EditText and the touch falls outside its window
	 * bounds. Touches exactly on an edge count as outside.
	 */
	public static boolean isShouldHideKeyboard(View view, MotionEvent event){
		if(view instanceof EditText){
			int[] l = {0, 0};
			view.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			boolean isInEdittext = event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom;
			if(isInEdittext){
				return false;
			}
			return true;
		}
		return false;
	}
}
