/*
 * Draws a filled circle or square in the title-bar colour with a text centred on it, then the
 * normal ImageView content on top. setOval and setLetter store a value and call invalidate, so the
 * next onDraw picks it up; both paints are built once and reused on every draw.
 */
package com.cyvizo.runstar.merchants.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvizo.runstar.merchants.R;

/**
 * 在圆形或方形色块上显示一个字(串)的图标
 */
public class LetterImageView extends ImageView {

	private String letter = "";
	private boolean oval;
	private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterImageView(Context context) {
		this(context, null);
	}

	public LetterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundPaint.setColor(getResources().getColor(R.color.title_bar_bg));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOval(boolean oval) {
		this.oval = oval;
		invalidate();
	}

	public void setLetter(String letter) {
		// Null becomes "", so drawText in onDraw never gets a null string.
		this.letter = letter == null ? "" : letter;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		if (oval) {
			canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, backgroundPaint);
		} else {
			canvas.drawRect(0, 0, w, h, backgroundPaint);
		}
		// The text size is half the shorter side. The baseline is moved by ascent and descent to
		// centre the glyphs vertically: with h = 100, ascent -37 and descent 10, the baseline is
		// (100 + 37 - 10) / 2 = 63.5.
		textPaint.setTextSize(Math.min(w, h) / 2);
		canvas.drawText(letter, w / 2, (h - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
		// super.onDraw runs after the letter, so any image set on the view is drawn over it.
		super.onDraw(canvas);
	}
}
