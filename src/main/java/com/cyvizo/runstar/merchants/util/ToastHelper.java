/*
 * Shows either short plain text toasts or centered long toasts with an animated icon and an
 * optional title. showMessage, showIconToast and showTitledIconToast all call showAnimatedToast
 * with a long duration and the error_x_in path. That method inserts the extra views into the
 * toast's own layout before showing it.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.view.dialog.AnimationLoader;

import java.util.List;

public class ToastHelper {

	private Context context;

	public ToastHelper(Context context) {
		this.context = context;
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String text) {
		// Passing 0 as the icon skips the icon, the animation and the title, leaving a plain
		// centered long toast.
		this.showTitledIconToast(null, text, 0);
	}

	public void showIconToast(String text, int drawableLogo) {
		this.showTitledIconToast(null, text, drawableLogo);
	}

	public void showTitledIconToast(String title, String text, int drawableLogo) {
		this.showAnimatedToast(title, text, drawableLogo, true, false);
	}

	/**
	 * Assumes the toast's default view is a LinearLayout. The icon and title are only added when
	 * drawableLogo > 0 and the toast has that view (a text toast may have none, as under Robolectric).
	 */
	public void showAnimatedToast(String title, String text, int drawableLogo,
			boolean inLong, boolean forMessage) {
		int duration = inLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);// 设置Toast居中显示
		LinearLayout layout = (LinearLayout) toast.getView();
		ImageView icon = new ImageView(context);

		if (drawableLogo > 0 && layout != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					AppUtils.dpToPx(context, 30.0F), AppUtils.dpToPx(context, 30.0F));
			params.gravity = Gravity.CENTER;
			icon.setLayoutParams(params);
			icon.setImageResource(drawableLogo);

			// Index 0 places the icon before the toast's text view.
			layout.addView(icon, 0);
			if (!forMessage) {
				AnimationSet animation = (AnimationSet) AnimationLoader.load(
						context, R.anim.error_x_in);
				// On API 10 and below, the first AlphaAnimation found in the set is removed before
				// starting, so only the set's other animations run there.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
					List<Animation> anims = animation.getAnimations();
					// When the set has no AlphaAnimation, the loop leaves i equal to anims.size(),
					// and the check below uses that to skip the removal.
					int i = 0;
					for (; i < anims.size(); i++)
						if (anims.get(i) instanceof AlphaAnimation)
							break;
					if (i < anims.size())
						anims.remove(i);
				}
				icon.startAnimation(animation);
				animation.start();

			} else {
				// The forMessage variant uses the success_bow_roate animation unchanged on every
				// API level.
				Animation animation = AnimationLoader.load(context,
						R.anim.success_bow_roate);
				icon.startAnimation(animation);
				animation.start();

			}
			if (title != null) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setText(title);
				textView.setTextColor(Color.WHITE);
				textView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Also inserted at index 0, ahead of the icon, so the child order becomes title,
				// icon, text.
				layout.addView(textView, 0);

			}
		}
		toast.show();
	}

	public void showToastDuration(String text, boolean isLong) {
		if (!isLong) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}

	}
}
