/*
 * A checkbox restyled as a follow button whose label and end icon track its checked state. Every
 * constructor applies the same styling, and every setChecked call refreshes the label, while taps
 * leave the state unchanged.
 */
package com.veltadex.fanta.feature.speech.view.customview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;

import com.veltadex.fanta.R;

public final class FollowButton extends AppCompatCheckBox {

    public FollowButton(Context context) {
        super(context);
        initAppearance();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAppearance();
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAppearance();
    }

    /**
     * Applies the shared styling, then syncs the label once so the initial checked state shows
     * before any setChecked call.
     */
    private void initAppearance() {
        setBackgroundResource(R.drawable.bg_selector_follow_button);

        Resources resources = getResources();
        setMinHeight(resources.getDimensionPixelOffset(R.dimen.follow_button_min_height));
        setMinWidth(resources.getDimensionPixelOffset(R.dimen.follow_button_min_width));
        int padding = resources.getDimensionPixelOffset(R.dimen.follow_button_padding);
        // Only horizontal padding, relative so start and end follow layout direction.
        setPaddingRelative(padding, 0, padding, 0);

        setTextColor(getResources().getColorStateList(R.color.selector_ffffff_789fe2));
        setTextSize(12);
        // Null drops the default check mark, so the background and text form the whole button.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);

        updateFollowState();
    }

    private void updateFollowState() {
        // Checked shows the followed label with no icon; unchecked shows the follow label with the
        // blue icon at the end.
        if (isChecked()) {
            setText("已收听");
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            setText("收听");
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_follow_blue, 0);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The refresh runs after super so isChecked already returns the new value.
        super.setChecked(checked);
        updateFollowState();
    }

    /**
     * 不能直接设置 checked state, 需要手动设置
     */
    @Override
    public void toggle() {
    }
}
