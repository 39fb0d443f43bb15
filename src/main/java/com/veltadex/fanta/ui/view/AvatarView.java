/*
 * Shows an avatar image and overlays a verification badge in its bottom-right corner when the view
 * is marked verified. The setters accept several account models, and all of them pass the flag to
 * setIsVerified. setIsVerified stores the flag, decodes the badge bitmap once on first need and
 * posts a redraw, and onDraw reads the flag and bitmap to decide whether to draw the badge.
 */
package com.veltadex.fanta.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.mentor.fanta.model.AccountDetail;
import com.veltadex.mentor.fanta.model.AccountWithFC;
import com.veltadex.mentor.fanta.model.AccountWithFCAndVerified;
import com.veltadex.mentor.fanta.model.AccountWithVerified;

/**
 * 头像图片控件
 */
public class AvatarView extends ImageView {

    /**
     * Decoded lazily on the first verified=true and kept afterwards, even when the flag later
     * turns false.
     */
    private Bitmap badgeBitmap;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private boolean verified;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (verified && badgeBitmap != null) {
            // The badge is a square one third of the smaller side, e.g. a 90x120 view gives 30 px,
            // drawn into (60, 90, 90, 120).
            int badgePadding = (int) (Math.min(getWidth(), getHeight()) / 3f);
            // srcRect covers the whole bitmap, so drawBitmap scales it to fit dstRect.
            srcRect.set(0, 0, badgeBitmap.getWidth(), badgeBitmap.getHeight());
            dstRect.set(getWidth() - badgePadding, getHeight() - badgePadding, getWidth(), getHeight());
            canvas.drawBitmap(badgeBitmap, srcRect, dstRect, null);
        }
    }

    public void setVerifiedFromDetail(AccountDetail accountDetail) {
        if (accountDetail != null) {
            setIsVerified(accountDetail.getIsVerified());
        }
    }

    public void setVerifiedFromFCVerified(AccountWithFCAndVerified accountWithFCAndVerified) {
        if (accountWithFCAndVerified != null) {
            setIsVerified(accountWithFCAndVerified.getIsVerified());
        }
    }

    public void setVerifiedFromVerified(AccountWithVerified accountWithVerified) {
        if (accountWithVerified != null) {
            setIsVerified(accountWithVerified.getIsVerified());
        }
    }

    public void setVerifiedFromFC(AccountWithFC accountWithFC) {
        if (accountWithFC != null) {
            // Unlike the other model setters, a null flag here becomes false and clears the badge;
            // elsewhere a null flag is ignored by setIsVerified.
            setIsVerified(accountWithFC.getIsVerified() == null ? false : accountWithFC.getIsVerified());
        }
    }

    public void setVerified(boolean verified) {
        setIsVerified(verified);
    }

    public void setIsVerified(Boolean verified) {
        // A null Boolean changes nothing and posts no redraw; a null model in the setters above is
        // skipped the same way.
        if (verified != null) {
            this.verified = verified.booleanValue();
            if (this.verified && badgeBitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                badgeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_verified, options);
            }
            this.postInvalidate();
        }
    }

}
