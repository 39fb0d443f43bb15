/*
 * Shows a subscribe prompt for a Course. onCreate reads the column's name and period and formats a
 * price from cents, using the activity price while the activity flag is true. onContentViewCreated
 * fills the views and hides the price and second period line when the course reports itself free.
 * It also calls the base class's hide methods for its line, middle line and buttons. Tapping the
 * subscribe view dismisses the dialog and then forwards the click, with that view, to
 * clickListener if it is set.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import java.util.Locale;

@Deprecated
public final class ConfirmSubscribeColumnDialogFragment extends BaseConfirmDialogFragment {

    private Course column;
    private TextView subscribeButton;
    private String columnName;
    private String priceText;
    private String periodText;
    private View.OnClickListener clickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        columnName = column.getName();
        periodText = column.getPeriodZh();
        // A null activity flag counts as false, so the regular price is used.
        if (column.getIsActivity() != null && column.getIsActivity()) {// 判断是否是活动
            priceText = formatPrice(column.getActivityPrice());
        } else {
            priceText = formatPrice(column.getPrice());
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onContentViewCreated(View contentView) {

        setContentBackground(R.color.color_transparent);
        contentView.findViewById(R.id.image_view_close_dialog).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismiss();
            }
        });
        TextView columnAccountNickname = (TextView) contentView.findViewById(R.id.text_view_column_account_nickname);
        TextView columnPeriodZh1 = (TextView) contentView.findViewById(R.id.text_view_column_period_zh_1);
        TextView columnPrice = (TextView) contentView.findViewById(R.id.text_view_column_price);
        TextView columnPeriodZh2 = (TextView) contentView.findViewById(R.id.text_view_column_period_zh_2);
        subscribeButton = (TextView) contentView.findViewById(R.id.text_view_subscribe_column);

        // initJoinPoints returns the course's free flag, and true hides the price and the second
        // period label.
        if (initJoinPoints()) {
            columnPrice.setVisibility(View.GONE);
            columnPeriodZh2.setVisibility(View.GONE);
        } else {
            columnPrice.setVisibility(View.VISIBLE);
            columnPeriodZh2.setVisibility(View.VISIBLE);
            // With priceText "12.50" the price label reads "¥12.50/", and the period text sits
            // next to it.
            columnPrice.setText(String.format("¥%s/", priceText));
            columnPeriodZh2.setText(String.format("%s", periodText));
        }
        columnAccountNickname.setText(String.format("加入《%s》", columnName));
        columnPeriodZh1.setText(String.format("%s", column.getSubscriptionPrompt()));
        hideLine();
        hideMiddleLine();
        hideButtonArea();
        hideNegativeButton();
        hidePositiveButton();
        subscribeButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Dismisses before forwarding, and passes subscribeButton as the clicked view.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(subscribeButton);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {

        return R.layout.dialog_confirm_subscribe_column;
    }

    /**
     * 判断课程的价格部分是否显示
     */
    private boolean initJoinPoints() {

        // Any exception thrown while reading the free flag counts as not free, so the price stays
        // visible.
        try {
            return column.getIsFree();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Converts cents to a yuan string. 1200 gives "12" and 1250 gives "12.50". A null price gives
     * "--". The default locale decides the decimal separator.
     */
    private String formatPrice(Integer priceInCent) {

        if (priceInCent != null) {
            if (priceInCent % 100 == 0) {
                return String.format(Locale.getDefault(), "%d", priceInCent / 100);
            } else {
                float priceInFloat = priceInCent / (float) 100;
                return String.format(Locale.getDefault(), "%.2f", priceInFloat);

            }
        }
        return "--";
    }
}
