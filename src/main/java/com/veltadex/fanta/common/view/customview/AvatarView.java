/*
 * Avatar image view with two drawing modes. Once any setAssistantInfo overload runs, the view is
 * decorated: it grows by padding on each side, gets a ring background, and draws a crown for
 * presenters and guests. Undecorated, it draws only a verified badge in the bottom-right corner.
 * Every setter ends in the overridden postInvalidate, which resizes the layout params from the
 * first recorded size, swaps background and padding, and then redraws. Only initDefaults sets
 * decorated back to false, so after the first setAssistantInfo call the verified badge is no
 * longer drawn.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.fanta.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

/**
 * 专用于用户头像的视图
 * 包括：
 *   1、进行认证和身份(主持，嘉宾，助手）的区分
 *   2、设置头像外白色边框距离内部头像的距离
 *   3、支持绘制认证和身份texture
 */
public final class AvatarView extends AppCompatImageView {

    /**
     * The layout size captured on the first postInvalidate that finds a non-zero value. The
     * decorated size is always recomputed from this, so repeated calls do not keep growing the
     * view.
     */
    private int originalWidth;
    private int originalHeight;

    private int padding;
    private int ringWidth;
    private boolean decorated;
    private Bitmap crownBitmap;
    private Bitmap verifiedBitmap;

    /**
     * These four flags are replaced together by each setAssistantInfo overload. isVerified is also
     * changed on its own by setIsVerified.
     */
    private boolean isPresenter;
    private boolean isGuestAssistant;
    private boolean isSpecialBadge;
    private boolean isVerified;

    /**
     * Reused on every draw to map the whole badge bitmap onto a square in one corner.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    public AvatarView(Context context) {
        super(context);
        initDefaults();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void initDefaults() {
        originalWidth = 0;
        originalHeight = 0;
        decorated = false;
        padding = getResources().getDimensionPixelSize(R.dimen.avatar_view_column_account_avatar_padding);
        ringWidth = getResources().getDimensionPixelSize(R.dimen.avatar_view_column_account_avatar_white_ring_width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (decorated) {
            // A crown is drawn for presenters and guests only. isSpecialBadge changes the
            // background in postInvalidate but adds no crown.
            if (isPresenter || isGuestAssistant) {
                // 主持人/嘉宾助手绘制皇冠
                Bitmap bitmap = getCrownIcon();
                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // A square in the top-right corner sized from the shorter side plus the ring.
                // Example: a 100px view with ringWidth 4 gives 29 + 5 = 34, so dst is
                // (66,0)-(100,34).
                int edge = (int) (Math.min(getWidth(), getHeight()) * 0.29f) + (int) (ringWidth * 1.41f);
                dstRect.set(getWidth() - edge, 0, getWidth(), edge);
                // Drawn before super.onDraw, so the avatar image paints over any overlap with the
                // crown.
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
            if (isVerified) {
                // 用户认证绘制认证标识
                Bitmap bitmap = getVerifiedIcon();
                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Example: a 100px view gives edge 29, so the badge fills (71,71)-(100,100).
                int edge = (int) (Math.min(getWidth(), getHeight()) * 0.2929f);
                dstRect.set(getWidth() - edge, getHeight() - edge, getWidth(), getHeight());
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
        }
    }

    public void setUserInfo(ExpertSummary author) {
        if (author != null) {
            // Touches only the verified flag, so it does not switch the view into decorated mode.
            setIsVerified(author.getIsVerified());
        } else {
            setIsVerified(false);
        }
    }

    /**
     * 专栏中的帐号（主讲人、嘉宾、助教），同 setAssistantInfo
     */
    public void setUserInfo(com.veltadex.api.column.model.Account account) {
        // Overload resolution picks the setAssistantInfo that matches this account type.
        setAssistantInfo(account);
    }

    public void setUserInfo(com.veltadex.api.network.model.UserAccount account) {
        setAssistantInfo(account);
    }

    public void setUserInfo(com.veltadex.api.model.Account account) {
        setAssistantInfo(account);
    }

    /**
     * 小班中的帐号（主讲人、嘉宾），没有助教标记
     */
    public void setAssistantInfo(com.veltadex.api.model.Account account) {
        decorated = true;
        // Boolean.TRUE.equals treats a null flag the same as false.
        isPresenter = account != null && Boolean.TRUE.equals(account.isPresenter());
        isGuestAssistant = account != null && Boolean.TRUE.equals(account.isGuest());
        isSpecialBadge = false;
        isVerified = false;
        postInvalidate();
    }

    public void setVerifiedFlag(boolean verified) {
        setIsVerified(verified);
    }

    public void setIsVerified(Boolean isVerified) {
        // A null Boolean counts as not verified.
        this.isVerified = isVerified != null && isVerified.booleanValue();
        postInvalidate();
    }

    public void setAssistantInfo(com.veltadex.api.column.model.Account account) {
        decorated = true;
        if (account != null) {
            // A null account clears all flags but still marks the view decorated, so the ring
            // background and padding still apply.
            isPresenter = (account.getPresenter() != null && account.getPresenter().booleanValue());
            isGuestAssistant = (account.getGuest() != null && account.getGuest().booleanValue());
            isSpecialBadge = (account.getAssistant() != null && account.getAssistant().booleanValue());
            isVerified = false;
        } else {
            isPresenter = false;
            isGuestAssistant = false;
            isSpecialBadge = false;
            isVerified = false;
        }
        postInvalidate();
    }

    public void setAssistantInfo(com.veltadex.api.member.model.Account account) {
        decorated = true;
        if (account != null) {
            isPresenter = (account.isPresenter() != null && account.isPresenter().booleanValue());
            isGuestAssistant = (account.isGuest() != null && account.isGuest().booleanValue());
            isSpecialBadge = (account.isAssistant() != null && account.isAssistant().booleanValue());
            isVerified = false;
        } else {
            isPresenter = false;
            isGuestAssistant = false;
            isSpecialBadge = false;
            isVerified = false;
        }
        postInvalidate();
    }

    public void setAssistantInfo(com.veltadex.api.network.model.UserAccount account) {
        decorated = true;
        if (account != null) {
            isPresenter = (account.getPresenter() != null && account.getPresenter().booleanValue());
            isGuestAssistant = (account.getGuest() != null && account.getGuest().booleanValue());
            isSpecialBadge = (account.getAssistant() != null && account.getAssistant().booleanValue());
            isVerified = false;
        } else {
            isPresenter = false;
            isGuestAssistant = false;
            isSpecialBadge = false;
            isVerified = false;
        }
        postInvalidate();
    }

    public void setAssistantInfo(com.veltadex.api.staff.model.Account account) {
        decorated = true;
        if (account != null) {
            isPresenter = (account.isPresenter() != null && account.isPresenter().booleanValue());
            isGuestAssistant = (account.isGuest() != null && account.isGuest().booleanValue());
            isSpecialBadge = false;
            isVerified = false;
        } else {
            isPresenter = false;
            isGuestAssistant = false;
            isSpecialBadge = false;
            isVerified = false;
        }
        postInvalidate();
    }

    private Bitmap getCrownIcon() {
        // Decoded once on first draw and then cached for the life of the view.
        if (crownBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            crownBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_crown, options);
        }
        return crownBitmap;
    }

    private Bitmap getVerifiedIcon() {
        if (verifiedBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            verifiedBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_verified, options);
        }
        return verifiedBitmap;
    }

    @Override
    public void postInvalidate() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Resizing is skipped until the view has layout params, though background and padding are
        // still applied below.
        if (params != null) {
            // 记录原始尺寸
            if (this.originalWidth == 0) {
                this.originalWidth = getLayoutParams().width;
            }
            if (this.originalHeight == 0) {
                this.originalHeight = getLayoutParams().height;
            }
            // 根据是否有修饰，调整尺寸
            if (decorated) {
                // Example: an original width of 40px and padding 3 give 46px, leaving room for the
                // ring around the image.
                params.width = this.originalWidth + padding * 2;
                params.height = this.originalHeight + padding * 2;
            } else {
                params.width = this.originalWidth;
                params.height = this.originalHeight;
            }
            setLayoutParams(params);
        }

        // 根据是否有修饰，调整背景和内边距
        if (decorated) {
            // Flagged accounts get the highlighted ring and all others the normal ring. The
            // padding is the same in both cases.
            if (isPresenter || isGuestAssistant || isSpecialBadge) {
                setBackgroundResource(R.drawable.avatar_view_column_account_avatar_bg_presenter_or_guest_assistant);
            } else {
                setBackgroundResource(R.drawable.avatar_view_column_account_avatar_bg_normal);
            }
            setPadding(padding, padding, padding, padding);
        } else {
            setBackground(null);
            setPadding(0, 0, 0, 0);
        }

        // 重绘
        super.postInvalidate();
    }
}
