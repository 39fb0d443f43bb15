/*
 * Draws a vertical strip of the 27 LETTERS entries and maps touches on it to a letter. onDraw and
 * onTouchEvent both size their slots from maxHeight, the tallest height this view has been drawn
 * at, so drawn slots and touch slots agree. A touch that enters a new slot notifies the listener,
 * shows the letter in the overlay TextView and redraws it highlighted. Release or cancel clears
 * the highlight, the background and the overlay.
 */
package com.veltadex.fanta.ui.widget.selectsidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;

public class SideBar extends View {

	public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };

	private int selectedIndex = -1;

	private Paint paint = new Paint();

	private TextView letterOverlay;

	private OnLetterChangedListener listener;

	/**
	 * Only ever grows, so after the view shrinks the letters keep their old spacing.
	 */
	private int maxHeight = 0;

	public interface OnLetterChangedListener {
		void onLetterSelected(String letter);
	}

	public final void setOnLetterChangedListener(
			OnLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 为SideBar设置显示字母的TextView
	 */
	public final void setOverlayView(TextView letterOverlay) {
		this.letterOverlay = letterOverlay;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("SideBar.onDraw");
		super.onDraw(canvas);
		int height = getHeight();
		if (height > maxHeight) {
			maxHeight = height;
		}
		int width = getWidth();
		// Slot height by integer division: 540 / 27 = 20 px.
		int singleHeight = maxHeight / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(20);

			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The text baseline sits at the bottom of each slot, so with 20 px slots A is drawn at
			// y = 20 and # at 540.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Resetting clears the highlight colour and fake bold, which is why colour, typeface,
			// anti-alias and size are set again on each pass.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = selectedIndex;
		final OnLetterChangedListener listener = this.listener;
		// Uses the same height as drawing, maxHeight. For example, y=100 with height 540 gives 5,
		// which is "F". A small negative y truncates to 0, and y past the bottom gives 27 or more,
		// which is ignored below.
		final int newIndex = (int) (y / Math.max(maxHeight, getHeight()) * LETTERS.length);

		// Every action except ACTION_UP and ACTION_CANCEL counts as selecting.
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			selectedIndex = -1;
			invalidate();
			if (letterOverlay != null) {
				letterOverlay.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// Callbacks fire only when the slot changes, so sliding within one letter does not
			// repeat them; out-of-range indexes leave the selection as it was.
			if (oldIndex != newIndex) {
				if (newIndex >= 0 && newIndex < LETTERS.length) {
					if (listener != null) {
						listener.onLetterSelected(LETTERS[newIndex]);
					}
					if (letterOverlay != null) {
						letterOverlay.setText(LETTERS[newIndex]);
						letterOverlay.setVisibility(View.VISIBLE);
					}
					selectedIndex = newIndex;
					invalidate();
				}
			}
			break;
		}
		// Always consumes the event so the view keeps receiving the moves and the release of the
		// gesture.
		return true;
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
