/*
 * Bottom-sheet dialog where the user picks how many gifts to buy and sees the total price. Four
 * preset count views and a custom-count field share one focus listener, which writes the shared
 * count field. A text watcher on the custom field clamps typed values to 1..MOST and also writes
 * count. Each change recomputes the total from the speech price passed in the arguments. The buy
 * button posts a GiftPurchaseEvent with from and count on RxBus, and leaves closing the dialog to
 * other code.
 */
package com.veltadex.fanta.feature.speech.view.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.payload.GiftPurchaseEvent;

import java.util.Locale;

/**
 * 购买礼物浮层。
 */
public final class BuyGiftDialogFragment extends BaseConfirmDialogFragment {

    private static final String PARAM_SPEECH_PRICE = "param_speech_price";
    private static final String PARAM_FROM = "param_from";

    /**
     * Values go into the arguments Bundle so that the framework can restore them if it recreates
     * the fragment; onContentViewCreated reads them back.
     */
    public static BuyGiftDialogFragment newInstance(int speechPrice, int from) {
        BuyGiftDialogFragment fragment = new BuyGiftDialogFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SPEECH_PRICE, speechPrice);
        args.putInt(PARAM_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unit price that updateTotalPrice divides by 100 for display, so 150 shows as ¥1.50.
     */
    private int speechPrice;
    private int from;
    /**
     * Currently chosen quantity; 0 means nothing is chosen yet, and the buy button then refuses
     * with a toast.
     */
    private int count;
    private TextView totalPriceView;
    private EditText customCountInput;

    @Override
    protected void onContentViewCreated(View contentView) {
        // Hides the base dialog's button area; buying goes through btn_buy instead.
        hideButtonArea();
        speechPrice = getArguments().getInt(PARAM_SPEECH_PRICE);
        from = getArguments().getInt(PARAM_FROM);
        // 花费
        totalPriceView = (TextView) contentView.findViewById(R.id.total_price);

        TextView count1View = (TextView) contentView.findViewById(R.id.tv_count1);
        TextView count2View = (TextView) contentView.findViewById(R.id.tv_count2);
        TextView count5View = (TextView) contentView.findViewById(R.id.tv_count5);
        TextView count10View = (TextView) contentView.findViewById(R.id.tv_count10);
        customCountInput = (EditText) contentView.findViewById(R.id.custom_count);
        View buyView = contentView.findViewById(R.id.btn_buy);

        // 数量选择
        count1View.setOnFocusChangeListener(focusChangeListener);
        count2View.setOnFocusChangeListener(focusChangeListener);
        count5View.setOnFocusChangeListener(focusChangeListener);
        count10View.setOnFocusChangeListener(focusChangeListener);
        customCountInput.setOnFocusChangeListener(focusChangeListener);
        customCountInput.addTextChangedListener(countWatcher);

        // 购买按钮
        buyView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View clickedView) {
                // 购买
                if (count > 0) {
                    // Only a positive count gets here; the event carries from and count as they
                    // are when the button is tapped.
                    GiftPurchaseEvent event = new GiftPurchaseEvent(from, count);
                    RxBus.post(event);
                } else {
                    showToast("请输入份数");
                }
            }
        });
        // Giving the 5 view focus runs focusChangeListener, so the dialog opens with count 5 and
        // its total already shown, provided the layout lets that view take focus.
        count5View.requestFocus();
    }

    /**
     * 数量改变监听
     */
    private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus, not clicks, picks the quantity: whichever view gains focus sets count and
            // refreshes the total, and the custom field losing focus clears its text.
            int viewId = v.getId();
            if (hasFocus) {
                switch (viewId) {
                    case R.id.tv_count1:
                        count = 1;
                        break;
                    case R.id.tv_count2:
                        count = 2;
                        break;
                    case R.id.tv_count5:
                        count = 5;
                        break;
                    case R.id.tv_count10:
                        count = 10;
                        break;
                    case R.id.custom_count:
                        // 自定义数量
                        String countStr = customCountInput.getText().toString();
                        // Reading the field on focus picks up digits left in it; an empty field
                        // gives 0, so buying stays blocked until a number is typed.
                        if (countStr.equals("")) {
                            count = 0;
                        } else {
                            count = Integer.parseInt(countStr);
                        }
                        break;
                }
                updateTotalPrice();
            } else if (viewId == R.id.custom_count) {
                // 清空自定义数量
                if (!TextUtils.isEmpty(customCountInput.getText())) {
                    // Detaching the watcher keeps this clear from running onCountEdited and
                    // updateTotalPrice, which would set count to 0 for the emptied text.
                    customCountInput.removeTextChangedListener(countWatcher);
                    customCountInput.setText(null);
                    customCountInput.addTextChangedListener(countWatcher);
                }
                // The keyboard is hidden whenever the custom field loses focus, whether or not it
                // held text.
                KeyboardUtils.hideKeyboard(getActivity(), customCountInput);
            }
        }
    };

    /**
     * 自定义数量输入监听
     */
    private final TextWatcher countWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit of the custom field. If onCountEdited rewrites the text, it
            // does so with this watcher detached, so the rewrite does not trigger it again.
            onCountEdited(s);
            updateTotalPrice();
        }
    };

    /**
     * Upper limit for a custom count; larger entries are cut back to this value with a toast.
     */
    private static final int MOST = 200;

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns the custom text into count, clamped to 1..MOST. "0" parses to 0 and becomes 1 with a
     * toast, and "350" becomes 200 with a toast. "05" parses to 5 and the text is rewritten as "5"
     * with no toast. "12" is kept as typed. Empty text gives count 0 and no toast.
     */
    private void onCountEdited(Editable s) {
        String str = s.toString();
        if (str.equals("")) {
            count = 0;
            return;
        }

        // 是否以0开头
        boolean startsLast = str.startsWith("0");
        int cnt = Integer.parseInt(str);
        if (cnt < 1) {
            count = 1;
            setCountText(count);
            showToast("最少1份");
        } else if (cnt > MOST) {
            count = MOST;
            setCountText(count);
            showToast(String.format(Locale.getDefault(), "最多%d份", MOST));
        } else if (startsLast) {
            count = cnt;
            setCountText(count);
        } else {
            count = cnt;
        }
    }

    /**
     * 设置自定义数量
     */
    private void setCountText(int cnt) {
        // Removing the watcher while setting the text stops this programmatic change from
        // re-entering onCountEdited. Moving the cursor to the end then lets further typing append.
        customCountInput.removeTextChangedListener(countWatcher);
        customCountInput.setText(String.valueOf(cnt));
        customCountInput.setSelection(customCountInput.getText().length());
        customCountInput.addTextChangedListener(countWatcher);
    }

    /**
     * 计算合计
     */
    private void updateTotalPrice() {
        // Multiplies unit price by count. Whole yuan are shown when the product divides by 100,
        // and two decimals otherwise: 200 × 5 = 1000 shows "¥10", while 150 × 5 = 750 shows
        // "¥7.50".
        int totalPricePoints = speechPrice * count;
        if (totalPricePoints % 100 == 0) {
            int yuan = totalPricePoints / 100;
            totalPriceView.setText(String.format(Locale.getDefault(), "¥%d", yuan));
        } else {
            float yuan = totalPricePoints / 100f;
            totalPriceView.setText(String.format(Locale.getDefault(), "¥%.2f", yuan));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_speech_gift_buy;
    }

    /**
     * Makes the window full width with content height, pins it to the bottom of the screen and
     * applies the pop_bottom animation; this is done in onStart, once the dialog window exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(window.getAttributes());
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.pop_bottom);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both close paths hide the soft keyboard first, and each skips that step if the fragment
        // has no activity or view at that moment.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                }
                super.cancel();
            }

            @Override
            public void dismiss() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                }
                super.dismiss();
            }
        };
    }

}
