/*
 * Bottom-sheet dialog for picking how many gifts to buy, either with four preset buttons (1, 2, 5,
 * 10) or with a typed count limited to 1–200. The unit price from the arguments is multiplied by
 * selectedCount and shown as a total. countClickListener and countTextWatcher both change
 * selectedCount and the button highlight, and each path first clears the other's state. The buy
 * button posts a GiftPurchaseEvent with the source and count; the dialog does not dismiss itself.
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
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.speech.payload.GiftPurchaseEvent;

import java.util.Locale;

public class BuyGiftDialog extends BaseConfirmDialog {

    public static BuyGiftDialog newInstance(int price, int fromSource) {
        BuyGiftDialog fragment = new BuyGiftDialog();
        Bundle args = new Bundle();
        args.putInt("param_speech_price", price);
        args.putInt("param_from", fromSource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_speech_gift_buy;
    }

    private TextView totalPriceView;

    private TextView count1Button, count2Button, count5Button, count10Button;
    private EditText customCountInput;

    /**
     * Upper limit for a typed count; a larger entry is replaced by this value.
     */
    private final int maxCount = 200;
    /**
     * The count starts at 5, so the first total shown is price × 5.
     */
    private int price, selectedCount = 5;

    private int fromSource;


    @Override
    protected void initView(View v) {

        this.initDialog();

        // price must be read before updateTotalPrice, and totalPriceView must be found before it
        // too, because that method writes the text directly.
        this.price = this.getArguments().getInt("param_speech_price");
        this.fromSource = this.getArguments().getInt("param_from");

        this.totalPriceView = (TextView) v.findViewById(R.id.total_price);
        this.updateTotalPrice();

        this.count1Button = (TextView) v.findViewById(R.id.count1);
        this.count2Button = (TextView) v.findViewById(R.id.count2);
        this.count5Button = (TextView) v.findViewById(R.id.count5);
        this.count10Button = (TextView) v.findViewById(R.id.count10);
        this.customCountInput = (EditText) v.findViewById(R.id.custom_count);

        this.count1Button.setOnClickListener(this.countClickListener);
        this.count2Button.setOnClickListener(this.countClickListener);
        this.count5Button.setOnClickListener(this.countClickListener);
        this.count10Button.setOnClickListener(this.countClickListener);

        this.customCountInput.addTextChangedListener(this.countTextWatcher);

        v.findViewById(R.id.btn_buy).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int v_id, View view) {
                EventBus.post(new GiftPurchaseEvent(fromSource, selectedCount));
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.pop_bottom);
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // cancel and dismiss are overridden to hide the soft keyboard, using the fragment view's
        // window token, before the dialog window goes away.
        return new Dialog(getActivity(), this.getTheme()) {
            @Override
            public void cancel() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }
            @Override
            public void dismiss() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.dismiss();
            }
        };
    }


    private void resetCountButtons() {
        // Un-highlights only the preset button that matches the current count; a typed count such
        // as 7 falls to default and changes nothing.
        switch (this.selectedCount) {

            case 1:
                this.deselectCountButton(this.count1Button);
                break;

            case 2:
                this.deselectCountButton(this.count2Button);
                break;

            case 5:
                this.deselectCountButton(this.count5Button);
                break;

            case 10:
                this.deselectCountButton(this.count10Button);
                break;

            default:
                break;

        }
    }

    private void updateTotalPrice() {
        // Prices are in cents. For example, 200 × 5 = 1000 is divisible by 100 and shows "¥10",
        // while 150 × 5 = 750 shows "￥7.50".
        int total = this.price * this.selectedCount;
        if (total % 100 == 0) {
            this.totalPriceView.setText(String.format(Locale.getDefault(), "¥%d", total / 100));
        } else {
            this.totalPriceView.setText(String.format(Locale.getDefault(), "￥%.2f", total / 100.0f));
        }
    }

    private void selectCountButton(TextView button) {
        button.setBackgroundResource(R.drawable.rectangle_f85f48_4);
        button.setTextColor(0xFFFFFFFF);
    }

    private void deselectCountButton(TextView button) {
        button.setBackgroundResource(R.drawable.bg_rectangle_d6d6d6_4_space);
        button.setTextColor(Color.parseColor("#333333"));
    }

    private void showToast(String text) {
        Toast.makeText(this.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    private final DebouncedClickListener countClickListener = new DebouncedClickListener() {

        @Override
        protected void onDebouncedClick(int v_id, View view) {

            // If the input text equals the count, the count came from typing. The input is then
            // cleared with the watcher detached, so afterTextChanged doesn't fall back to 5, and
            // the count is set to 0 so no preset is un-highlighted. Otherwise the previously
            // highlighted preset is cleared. For example, typed "7" then tap count2: the input
            // empties and the count becomes 2.
            if (BuyGiftDialog.this.customCountInput.getText().toString().equals(String.valueOf(BuyGiftDialog.this.selectedCount))) {
                BuyGiftDialog.this.customCountInput.removeTextChangedListener(countTextWatcher);
                BuyGiftDialog.this.customCountInput.setText(null);
                BuyGiftDialog.this.customCountInput.clearFocus();
                KeyboardUtils.hideKeyboard(BuyGiftDialog.this.customCountInput, getActivity());
                BuyGiftDialog.this.customCountInput.addTextChangedListener(countTextWatcher);
                BuyGiftDialog.this.selectedCount = 0;
            } else {
                BuyGiftDialog.this.resetCountButtons();
            }

            switch (v_id) {

                case R.id.count1:
                    BuyGiftDialog.this.selectedCount = 1;
                    BuyGiftDialog.this.selectCountButton(BuyGiftDialog.this.count1Button);
                    break;

                case R.id.count2:
                    BuyGiftDialog.this.selectedCount = 2;
                    BuyGiftDialog.this.selectCountButton(BuyGiftDialog.this.count2Button);
                    break;

                case R.id.count5:
                    BuyGiftDialog.this.selectedCount = 5;
                    BuyGiftDialog.this.selectCountButton(BuyGiftDialog.this.count5Button);
                    break;

                case R.id.count10:
                    BuyGiftDialog.this.selectedCount = 10;
                    BuyGiftDialog.this.selectCountButton(BuyGiftDialog.this.count10Button);
                    break;

                default:
                    break;

            }

            BuyGiftDialog.this.updateTotalPrice();

        }

    };

    private final TextWatcher countTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Un-highlights the preset for the old count before the count changes.
            BuyGiftDialog.this.resetCountButtons();
            // Clearing the input returns to the default count of 5 and highlights its button.
            if (s.toString().equals("")) {
                BuyGiftDialog.this.selectedCount = 5;
                BuyGiftDialog.this.selectCountButton(BuyGiftDialog.this.count5Button);
            } else {
                int count = Integer.parseInt(s.toString());
                if (count < 1) {
                    // Writing the clamped text calls this watcher again with "1", which falls in
                    // range; for example, typing "0" ends with the count at 1 and a toast.
                    BuyGiftDialog.this.customCountInput.setText(String.valueOf(1));
                    BuyGiftDialog.this.selectedCount = 1;
                    BuyGiftDialog.this.showToast("最少1份");
                } else if (count > maxCount) {
                    // In the same way, typing "250" is rewritten to "200", and the re-run of the
                    // watcher sets the count to 200.
                    BuyGiftDialog.this.customCountInput.setText(String.valueOf(maxCount));
                    BuyGiftDialog.this.selectedCount = maxCount;
                    BuyGiftDialog.this.showToast(String.format(Locale.getDefault(), "最多 %d 份", BuyGiftDialog.this.maxCount));
                } else {
                    BuyGiftDialog.this.selectedCount = count;
                }
            }
            BuyGiftDialog.this.updateTotalPrice();
        }

    };

}
