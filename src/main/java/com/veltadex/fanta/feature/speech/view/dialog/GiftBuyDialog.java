/*
 * Bottom sheet for choosing how many gifts to buy, showing the running total price. The quantity
 * lives in count and comes either from four preset views (1, 2, 5, 10) or from a typed number held
 * to 1..200; each source clears the other's selection, and every change ends in updateTotalPrice.
 * The buy button posts a GiftBuyEvent carrying the source from the arguments and the current
 * count, without closing the dialog.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.core.EventCenter;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.speech.model.event.GiftBuyEvent;

import java.util.Locale;

/**
 * 礼物购买框
 */

public class GiftBuyDialog extends BaseConfirmDialog {

	private TextView totalPriceView;

	private TextView count1View;
	private TextView count2View;
	private TextView count5View;
	private TextView count10View;
	private EditText customCountEdit;

	/**
	 * Price of one gift in hundredths of the displayed currency unit; updateTotalPrice divides the
	 * product by 100.
	 */
	private int unitPrice;

	/**
	 * Starts at 5 from the constructor and is the value sent on buy.
	 */
	private int count;

	/**
	 * Passed through unchanged into GiftBuyEvent.
	 */
	private int source;

    private final int maxCount = 200;

	public GiftBuyDialog() {
		count = 5;
	}

	public static GiftBuyDialog newInstance(int unitPrice, int source) {
		GiftBuyDialog frg = new GiftBuyDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("param_speech_price", unitPrice);
		bundle.putInt("param_from", source);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_gift_buy;
	}

	@Override
	protected void setupViews(View view) {
		hideButtons();
		unitPrice = getArguments().getInt("param_speech_price");
		source = getArguments().getInt("param_from");
		totalPriceView = (TextView) view.findViewById(R.id.total_price);
		// Runs before the count views are found; updateTotalPrice touches only totalPriceView, and
		// here it shows the price for the default count of 5.
		updateTotalPrice();
		count1View = (TextView) view.findViewById(R.id.count1);
		count2View = (TextView) view.findViewById(R.id.count2);
		count5View = (TextView) view.findViewById(R.id.count5);
		count10View = (TextView) view.findViewById(R.id.count10);
		customCountEdit = (EditText) view.findViewById(R.id.custom_count);
		count1View.setOnClickListener(presetCountListener);
		count2View.setOnClickListener(presetCountListener);
		count5View.setOnClickListener(presetCountListener);
		count10View.setOnClickListener(presetCountListener);
		customCountEdit.addTextChangedListener(customCountWatcher);
		view.findViewById(R.id.btn_buy).setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick(int id, View view) {
				// Posts the current count only; closing the dialog is left to others.
				EventCenter.INSTANCE.post(new GiftBuyEvent(source, count));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		final Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				// Full width, wrapped height, pinned to the bottom, with the pop_bottom enter and
				// exit animation.
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置层宽度
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置层高度
				window.setAttributes(layoutParams);
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.pop_bottom);
			}
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both cancel and dismiss hide the soft keyboard, which may be open for the custom count
		// field, when the fragment still has an activity and a view.
		return new Dialog(getActivity(), getTheme()){
			@Override
			public void cancel() {
				if(GiftBuyDialog.this.getActivity() != null && GiftBuyDialog.this.getView() != null) {
					InputMethodManager imm = (InputMethodManager) GiftBuyDialog.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(GiftBuyDialog.this.getView().getWindowToken(), 0);
				}
				super.cancel();
			}

			@Override
			public void dismiss() {
				if(GiftBuyDialog.this.getActivity() != null && GiftBuyDialog.this.getView() != null) {
					InputMethodManager imm = (InputMethodManager) GiftBuyDialog.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(GiftBuyDialog.this.getView().getWindowToken(), 0);
				}
				super.dismiss();
			}
		};
	}

	private final SafeClickListener presetCountListener = new SafeClickListener() {

		@Override
		protected void onSafeClick(int id, View view) {
			// If the box holds exactly the current count, that count was typed, so the box is
			// cleared instead of resetting a preset. The watcher is detached during setText(null);
			// otherwise afterTextChanged would see "" and force count back to 5 with the 5 view
			// highlighted.
			if (customCountEdit.getText().toString()
					.equals(String.valueOf(count))) {
				customCountEdit.removeTextChangedListener(customCountWatcher);
				customCountEdit.setText(null);
				customCountEdit.clearFocus();
				KeyboardUtils.hideKeyboard(customCountEdit, getActivity());
				customCountEdit.addTextChangedListener(customCountWatcher);
				count = 0;
			} else {
				// Otherwise resets the preset that matches the old count, e.g. going from 2 to 10
				// resets count2View before count10View is highlighted.
				clearSelection();
			}
			switch (id) {
			case R.id.count1:
				count = 1;
				highlightCountView(count1View);
				break;
			case R.id.count2:
				count = 2;
				highlightCountView(count2View);
				break;
			case R.id.count5:
				count = 5;
				highlightCountView(count5View);
				break;
			case R.id.count10:
				count = 10;
				highlightCountView(count10View);
				break;
			}
			updateTotalPrice();
		}

	};

	/**
	 * Resets only the preset view equal to count; a typed value such as 7, or 0, resets nothing.
	 */
	private void clearSelection() {
		switch (count) {
		case 1:
			resetCountView(count1View);
			break;
		case 2:
			resetCountView(count2View);
			break;
		case 5:
			resetCountView(count5View);
			break;
		case 10:
			resetCountView(count10View);
			break;
		}
	}

	private final TextWatcher customCountWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			clearSelection();
			// Clearing the box falls back to a count of 5 with its preset highlighted.
			if (s.toString().equals("")) {
				count = 5;
				highlightCountView(count5View);
			} else {
				// Out-of-range values are rewritten in the box; setText runs this method again
				// with the in-range text, then the outer call sets the same count and shows the
				// toast once. For example, typing 250 leaves "200" in the box and count at 200.
				int current = Integer.parseInt(s.toString());
				if (current < 1) {
					customCountEdit.setText(String.valueOf(1));
					count = 1;
					showToast("最少1份");
				} else if (current > maxCount) {
					customCountEdit.setText(String.valueOf(maxCount));
					count = maxCount;
					showToast(String.format(Locale.getDefault(), "最多 %d 份", maxCount));
				} else {
					count = current;
				}
			}
			updateTotalPrice();
		}

	};

	private void updateTotalPrice() {
		// E.g. unitPrice 200 and count 5 give 1000, an exact multiple of 100, shown as "¥10";
		// unitPrice 150 gives 750, shown as "￥7.50".
		int price = unitPrice * count;
		if (price % 100 == 0) {
			totalPriceView.setText(String.format(Locale.getDefault(), "¥%d", price / 100));
		} else {
			totalPriceView.setText(String.format(Locale.getDefault(), "￥%.2f", (float)price / 100));
		}
	}

	/**
	 * Selected look: highlighted background and opaque white text.
	 */
	private void highlightCountView(TextView view) {
		view.setBackgroundResource(R.drawable.rectangle_f85f48_4);
		view.setTextColor(0xffffffff);
	}

	/**
	 * Unselected look: the default background and #333333 text.
	 */
	private void resetCountView(TextView view) {
		view.setBackgroundResource(R.drawable.bg_rectangle_d6d6d6_4_space);
		view.setTextColor(Color.parseColor("#333333"));
	}

    private void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

}
