/*
 * Static helpers used across the app, grouped by task: image URLs that resolve to cached local
 * files, version and package lookups, install and call intents, list-row decoration, cache
 * directories, a custom confirm dialog, keyboard and touch handling, clipboard, dp/px conversion,
 * reflective resource lookups and status-bar styling. Apart from the log tag, the class keeps no
 * state, and each method works on the Context or Activity it is given. The dialog helpers form a
 * chain: showConfirmDialog calls showAlertDialog, which calls createAlertDialog with the
 * alert_confirm layout. The buttons are wired through PositiveClickListener and
 * NegativeClickListener, which run the caller's listener and then dismiss the dialog.
 */
package com.cyvizo.runstar.merchants.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.im.util.IdParser;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class AppUtils {
    private static final String logTag = AppUtils.class.getName();

    /**
     * Builds the full image URL through ChatUtil, then swaps it for a disk-cache file URI when a
     * cached copy exists. The context argument is not read.
     */
    public static String resolveImageUri(Context context, String src, boolean isLocal) {
            src = ChatUtil.buildImageUrl(src);
            return  toLocalUri(src, isLocal);
    }

    public static String toLocalUri(String url, boolean isLocal) {
            if (!isLocal) {
                    DiskCache diskCache = ImageLoader.getInstance().getDiscCache();
                    File cacheFile = diskCache.get(url);
                    String path = cacheFile.getPath();
                    if (fileExists(path)) {
                            url = "file:///" + path;
                    }
            }
            return url;
    }

    /**
     * A null or empty path gives false, and any exception from the existence check is swallowed,
     * so callers always get a plain true or false.
     */
    public static boolean fileExists(String path) {
            try {
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            return true;
                    }
            } catch (Exception e) {}
            return false;
    }
	/**
	 * Parses versionName as a double, so a versionName of 2.1 gives 2.1. The value stays -1 when
	 * the package lookup fails.
	 */
	public static double getAppVersion(Context context) {
		double appVersion = -1;
		try {
			appVersion = Double
					.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e1) {
		}
		return appVersion;
	}
	
	/**
	 * Hands the file to whatever app views package archives. NEW_TASK lets a non-Activity context
	 * start it, and any failure to start ends in a toast instead of a crash.
	 */
	public static void installApk(File file, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 执行动作
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // 执行的数据类型
            context.startActivity(intent);
        } catch (Exception e) {
            ToastHelper toaster = new ToastHelper(context);
            toaster.showToast("缺少打开该文件的程序!");
        }
    }
	
	/**
	 * The notification id is derived from the sender: ChatUtil reduces the address to a user name,
	 * IdParser turns that into an id string, and Integer.valueOf throws if that string is not
	 * numeric.
	 */
	public static void cancelNotification(Context context, String from) {
		String cleanedFrom = ChatUtil.getUserName(from);
		String id = IdParser.parse(cleanedFrom);
		NotificationManager notifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifiManager.cancel(Integer.valueOf(id));
	}
	
	/**
	 * Dials directly with ACTION_CALL, which needs the CALL_PHONE permission. The number is
	 * appended to tel: exactly as given.
	 */
	public static void callPhone(Context context,String phone) {
	    Intent intent = new Intent(Intent.ACTION_CALL);
	    Uri uri = Uri.parse("tel:" + phone);
	    intent.setData(uri);
	    context.startActivity(intent);
	}
	/**
	 * Both conditions reduce to position + 1 == listSize, so the divider is hidden under the last
	 * row only. Example: with listSize 3 it is hidden at position 2, and with listSize 1 at
	 * position 0. The context argument is not read.
	 */
	public static void setBottomDividerVisibility(Context context,View view,int listSize,int position) {
	    if ((position + 1 == listSize && position != 0) || (position == 0 && listSize == 1)) {
	        view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
	}
	/**
	 * Picks the grouped-row background from the position: top for row 0 of several, single for a
	 * one-row list, bottom for the last of several, middle otherwise. Example: with 3 rows,
	 * positions 0, 1 and 2 get top, middle and bottom.
	 */
	public static void setPreferenceBackground(View firstView,int listSize,int position){
	    if ((position == 0) && (listSize > 1)) {
	        firstView.setBackgroundResource(R.drawable.selector_preference_top);
        } else if (position == 0 && listSize == 1) {
            firstView.setBackgroundResource(R.drawable.selector_preference_single);
        }else if (position + 1 == listSize && position != 0) {
            firstView.setBackgroundResource(R.drawable.selector_preference_bottom);
        }else{
            firstView.setBackgroundResource(R.drawable.selector_preference_middle);
        }
	}
	
    /**
     * Scans the running app processes for the given pid and returns the first match's name.
     * Returns null when the list is null or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runProcList = am.getRunningAppProcesses();
        if (runProcList != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runProcList) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }
    
	/**
	 * Calls ensureCacheDir with no subdirectory, which gives the external cache dir when storage
	 * is mounted and the internal cache dir otherwise.
	 */
	public static String getCacheDirPath(Context context) {
		return ensureCacheDir(context, null);
	}
	
	/**
	 * @param dir 这里可以是"Music"
	 */
	@SuppressLint("SdCardPath")
	public static String ensureCacheDir(Context context, String dir) {
		// With external storage mounted, a named dir comes from getExternalFilesDir and a null
		// name gives the external cache dir. Without it, a named dir is built by path under the
		// internal cache dir, so the name images gives <cacheDir>/images.
		File file = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			if (dir != null) {
				file = context.getExternalFilesDir(dir);
			} else {
				file = context.getExternalCacheDir();
			}
		} else {
			Logger.error(logTag, "sdCardExist false");
			if (dir != null) {
				file = new File(context.getCacheDir().getPath() + "/" + dir);
			} else {
				file = context.getCacheDir();
			}
		}
		Logger.error(logTag, file.getPath() + ","+ "context name" + context.getPackageName());
		// The hand-built internal subdirectory may not exist yet, so any missing directories are
		// created before the absolute path is returned.
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
    
	/**
	 * A single-button confirm: it passes no custom button texts and no negative listener, and
	 * isCancelable is true, which also hides the No button.
	 */
	public static Dialog showConfirmDialog(Context context, String msg, String title, DialogInterface.OnClickListener yesListener) {
		return showAlertDialog(context, msg, title, null, null, yesListener, null, true);
	}

	/**
	 * Always uses the alert_confirm layout. See createAlertDialog for how each argument appears.
	 */
	public static Dialog showAlertDialog(Context context, String msg, String title, String msgYes, String msgNo,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener,boolean isCancelable) {
		return createAlertDialog(R.layout.alert_confirm, context, msg, title, msgYes, msgNo, yesListener, noListener, isCancelable);
	}

	/**
	 * Builds an untitled Dialog in the dialog style from the given layout, which must contain
	 * alert_title, split, alert_content, alert_btn_no, alert_btn_yes and split_line. The
	 * parameters are crossed over: msg fills alert_title and title fills alert_content, and both
	 * are rendered as HTML.
	 */
	public static Dialog createAlertDialog(int mainId, Context context, String msg, String title, String msgYes, String msgNo,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener,boolean isCancelable) {
		View view = LayoutInflater.from(context).inflate(mainId, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside touches close the dialog only when isCancelable is false; a true value instead
		// collapses the dialog to one button further down.
		dialog.setCanceledOnTouchOutside(!isCancelable);
		dialog.setContentView(view);

		final TextView msgTv = (TextView) view.findViewById(R.id.alert_title);
		final TextView splitTitle = (TextView) view.findViewById(R.id.split);
		// An empty msg hides both the header text and its split view, so no blank header shows.
		if (!TextUtils.isEmpty(msg)) {
			msgTv.setText(Html.fromHtml(msg));
		}else{
		    msgTv.setVisibility(View.GONE);
		    splitTitle.setVisibility(View.GONE);
		}

		final TextView titleTv = (TextView) view.findViewById(R.id.alert_content);
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(Html.fromHtml(title));
		}

		final TextView no = (TextView) view.findViewById(R.id.alert_btn_no);
		// The No button is shown only when a label is given. Its click runs noListener, then
		// dismisses the dialog.
		if (msgNo != null) {
			no.setText(msgNo);
			no.setVisibility(View.VISIBLE);
			no.setOnClickListener(new NegativeClickListener(noListener, dialog));
		}

		final TextView yes = (TextView) view.findViewById(R.id.alert_btn_yes);
		yes.setOnClickListener(new PositiveClickListener(yesListener, dialog));

		// Without a yesListener, or when isCancelable is true, the dialog becomes one-button: the
		// divider and No button are hidden even if msgNo was set, and Yes takes the single-button
		// background. showConfirmDialog always takes this path.
		if (yesListener == null || isCancelable) {
			view.findViewById(R.id.split_line).setVisibility(View.GONE);
			no.setVisibility(View.GONE);
			yes.setBackgroundResource(R.drawable.gray_button_background_single);
		}

		// When msgYes is null, Yes keeps the label from the layout.
		if (msgYes != null) 
			yes.setText(msgYes);
		
		// Returned without being shown; the caller must call show().
		return dialog;
	}
	
	/**
	 * Looks up package info for this context's own package and returns its packageName. If the
	 * lookup fails, it prints the stack trace and returns null.
	 */
	public static String getPackageName(Context context) {
		String packageName = null;
		try {
	        packageName = context
	                        .getPackageManager()
	                        .getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}
	
	// 隐藏键盘
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Acts only when the input method is active and the focused view has a window token, since
		// hideSoftInputFromWindow needs that token.
		if (imm.isActive() && activity.getCurrentFocus() != null) {
			if (activity.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	// 触发关闭Keyboard的操作
	public static boolean isTouchOutsideEditText(View currentView, MotionEvent ev) {
		// True only when the view is an EditText that is not a Button and the touch point lies
		// outside its on-window bounds. The comparisons are strict, so edges count as outside.
		// Example: an EditText at (10,100) sized 200x50 spans x 10..210 and y 100..150, so a touch
		// at (50,160) returns true.
		if (currentView != null && (currentView instanceof EditText && !(currentView instanceof Button))) {
			int[] location = { 0, 0 };
			currentView.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + currentView.getHeight();
			int right = left + currentView.getWidth();

			if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 复制文本到剪贴板并提示
	 */
	public static void copyToClipboard(Context context,String str) {
		// Sets the text through the older android.text ClipboardManager, then shows a confirmation
		// toast.
		ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cbm.setText(str);
		ToastHelper toaster = new ToastHelper(context);
		toaster.showToast("文本已复制到剪贴板");
	}

	/**
	 * 根据像素和分辩率转成屏幕上的pixel
	 */
	public static int dpToPx(Context context,float dp){
		// Multiplies by the display density and adds 0.5 before truncating, which rounds half up.
		// Example: 11dp at density 1.5 is 16.5, plus 0.5 truncates to 17.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	/**
	 * 根据分辩率将像素转成dp
	 */
	public static int pxToDp(Context context,float px){
		// Divides by the density with the same half-up rounding. Example: 25px at density 2 is
		// 12.5, which becomes 13.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Returns 0 when no drawable has that name.
	 */
	public static int getDrawableId(String resourceName) {
		return getDrawableIdOrDefault(resourceName, 0);
	}
	
	public static int getDrawableIdOrDefault(String resourceName,int defaultValue) {
		int id = defaultValue;
		try {
			// Reads the static int field named resourceName on R.drawable by reflection. Any
			// failure, such as an unknown name, leaves defaultValue. getInt ignores its argument
			// because the field is static.
			Field field = R.drawable.class.getDeclaredField(resourceName);
			id = field.getInt(field);
		} catch (Exception e) {
		}
		return id;
	}
	
	
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height. When it reads 0,
		// the reflective fallback below runs.
		int statusBarHeight = frame.top;

		// 取不到时通过反射读取系统的 status_bar_height
		if (statusBarHeight == 0) {
			try {
				// Reads the framework's internal status_bar_height dimension id by reflection and
				// converts it to pixels with this activity's resources. On any failure it prints
				// the stack trace and the height stays 0.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int height = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = activity.getResources().getDimensionPixelSize(height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * Does nothing below KitKat. KitKat up to Lollipop, and Lollipop MR1, get the translucent
	 * status flag. Lollipop itself instead lays content under the bars with a transparent status
	 * bar and a black navigation bar. Versions above MR1 are left unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTransparentStatusBar(Activity activity) {
		Window window = activity.getWindow();
		// 设置状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// 透明状态栏
				window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
				window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}

			// The translucent flags are cleared first because they take precedence over
			// setStatusBarColor. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the bar colours
			// to take effect.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
				window.setNavigationBarColor(Color.BLACK);
			}
		}
	}
}
