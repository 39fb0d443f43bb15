/*
 * Confirmation dialog for joining a column. withColumn stores the column. onCreate derives the
 * nickname, period and price text from it, and bindViews fills the views, choosing between free
 * and paid wording. When the subscribe button is tapped, the dialog dismisses itself and then
 * calls the listener set through setOnSubscribeListener. If no column was supplied, onCreate
 * dismisses the dialog and bindViews binds nothing.
 */
package com.veltadex.fanta.feature.column.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.common.SafeClickListener;

import java.util.Locale;

/**
 * @brief 确认加入社区的对话框
 */
public final class ConfirmSubscribeColumnDialog extends BaseConfirmDialog {

    /**
     * Set only by withColumn and not saved to the Bundle, so an instance created any other way has
     * null here.
     */
    private ColumnDetail column;

    private TextView subscribeButton;
    private String accountNickname;
    /**
     * Period text derived in onCreate; bindViews shows it only for paid columns.
     */
    private String periodText;
    /**
     * Already formatted by formatPrice, for example "19.90", "20" or "--".
     */
    private String priceText;

    /**
     * Optional; when it is null, a tap on subscribe only dismisses the dialog.
     */
    private View.OnClickListener subscribeListener;

    public static ConfirmSubscribeColumnDialog withColumn(ColumnDetail column) {
        ConfirmSubscribeColumnDialog dialog = new ConfirmSubscribeColumnDialog();
        dialog.column = column;

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a column there is nothing to show, so the dialog closes at once and the fields
        // below stay null.
        if (null == column) {
            dismiss();
            return;
        }
        this.accountNickname = column.getSummary().getNickname();
        this.periodText = column.getPeriodText();
        // isPaid returns a Boolean, and it is null-checked before unboxing to avoid a
        // NullPointerException. True uses the full price; false or null uses the discount price.
        if (column.isPaid() != null && column.isPaid()) {
            this.priceText = formatPrice(column.getPrice());
        } else {
            this.priceText = formatPrice(column.getDiscountPrice());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm_subscribe_column;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindViews(View rootView) {
        setBackgroundRes(R.color.color_transparent);
        // Matches the early dismiss in onCreate; without a column, none of the views below are
        // bound.
        if (null == column) {
            return;
        }

        rootView.findViewById(R.id.image_view_close_dialog).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View clickView) {
                dismiss();
            }
        });
        TextView textViewColumnAccountNickname = (TextView) rootView.findViewById(R.id.text_view_column_account_nickname);
        TextView textViewColumnPeriodZh1 = (TextView) rootView.findViewById(R.id.text_view_column_period_zh_1);
        TextView textViewColumnPrice = (TextView) rootView.findViewById(R.id.text_view_column_price);
        TextView textViewColumnPeriodZh2 = (TextView) rootView.findViewById(R.id.text_view_column_period_zh_2);
        subscribeButton = (TextView) rootView.findViewById(R.id.text_view_subscribe_column);

        // Free columns hide the price and second period views, which are made visible again in the
        // paid branch. Both states are set explicitly, so the layout defaults do not matter.
        if (isFreeColumn()) {
            textViewColumnAccountNickname.setText(String.format("加入%s的社区", accountNickname));
            textViewColumnPrice.setVisibility(View.GONE);
            textViewColumnPeriodZh2.setVisibility(View.GONE);
        } else {
            textViewColumnPrice.setVisibility(View.VISIBLE);
            textViewColumnPeriodZh2.setVisibility(View.VISIBLE);
            textViewColumnAccountNickname.setText(String.format("加入%s的付费社区", accountNickname));
            // The price is followed by "/" so that the period view next to it reads as per-period,
            // as in "￥20/" followed by the period text.
            textViewColumnPrice.setText(String.format("￥%s/", priceText));
            textViewColumnPeriodZh2.setText(String.format("%s", periodText));
        }
        textViewColumnPeriodZh1.setText(String.format("%s", column.getPeriodLabel()));

        // The base class setup steps run after the column views are filled and before the
        // subscribe handler is attached.
        setupTitle();
        setupMessage();
        setupPadding();
        setupWindow();
        setupListeners();
        subscribeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View clickView) {
                // The dialog is dismissed before the listener runs, and the listener receives the
                // subscribe button as the clicked view.
                dismiss();
                if (null != subscribeListener) {
                    subscribeListener.onClick(subscribeButton);
                }
            }
        });
    }

    /**
     * Any exception from isFree, including a null Boolean failing to unbox, leaves the result
     * false.
     */
    private boolean isFreeColumn() {
        boolean isFreeColumn = false;
        try {
            isFreeColumn = column.isFree();
        } catch (Exception e) {
            // 取不到时按付费社区处理
        }

        return isFreeColumn;
    }

    /**
     * Returns this so that it can be chained after withColumn.
     */
    public ConfirmSubscribeColumnDialog setOnSubscribeListener(View.OnClickListener onSubscribeListener) {
        this.subscribeListener = onSubscribeListener;
        return this;
    }

    /**
     * Treats the value as hundredths of a unit. Whole amounts drop the decimals and others keep
     * two: 2000 gives "20", 1990 gives "19.90", and null gives "--". The default locale decides
     * the decimal separator.
     */
    private String formatPrice(Integer priceInInteger) {
        return null != priceInInteger
                ? (priceInInteger % 100 == 0)
                ? String.format(Locale.getDefault(), "%d", priceInInteger / 100)
                : String.format(Locale.getDefault(), "%.2f", priceInInteger / 100.0f)
                : "--";
    }
}
