/*
 * A vertical strip that divides its height evenly among the letters given to setLetters and draws
 * each letter centred in its cell. It highlights the letter under the finger and calls the
 * listener when the finger moves onto a new one. touchedIndex links touch handling to drawing.
 */
package com.cyvizo.runstar.merchants.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvizo.runstar.merchants.R;

/**
 * 字母索引条：竖排显示字母，手指按到哪个字母就通知哪个
 */
public class SideBar extends View {

	private String[] letters = new String[0];
	/**
	 * -1 matches no index, so no letter is highlighted while nothing is held.
	 */
	private int touchedIndex = -1;
	private OnLetterChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setLetters(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no letters there is nothing to draw, and this check avoids dividing the height by
		// zero.
		if (letters.length == 0) {
			return;
		}
		float cellHeight = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == touchedIndex ? getResources().getColor(R.color.title_bar_bg) : Color.GRAY);
			// The baseline is the cell top plus half of (cell height + text size), which roughly
			// centres the text. With 40px cells and 12px text, letter 2's baseline is 80 + 26 =
			// 106.
			canvas.drawText(letters[i], getWidth() / 2f, cellHeight * i + (cellHeight + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchedIndex = -1;
		} else {
			// Maps the finger's y position to a cell: y = 250 on a 500px bar with 26 letters gives
			// 13. A finger above or below the view gives an index out of range, so the next line
			// clamps it.
			int index = (int) (event.getY() / getHeight() * letters.length);
			index = Math.max(0, Math.min(letters.length - 1, index));
			// Only a change of letter is reported, so a finger resting on one cell calls the
			// listener once.
			if (index != touchedIndex && listener != null) {
				listener.onLetterChanged(letters[index]);
			}
			touchedIndex = index;
		}
		invalidate();
		// Returning true keeps this view receiving the move and up events of the gesture.
		return true;
	}

	public interface OnLetterChangedListener {
		void onLetterChanged(String letter);
	}
}
