/*
 * Shows a share dialog with a background image, the signed-in user's avatar and nickname, and two
 * share buttons. newInstance stores the two image URLs, the from code and a ReferrerTracker
 * serialized to JSON as fragment arguments, and initFromBundle restores them. initViews binds the
 * views, registers each button for exposure tracking, and makes each button dismiss the dialog and
 * post an event on RxBus. onResume runs inside FragmentAspectj advice and schedules image and
 * account loading for 100 ms later.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.NumberLabelChangeEvent;
import com.veltadex.fanta.feature.column.model.event.NumberLabelEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public final class ShareFlashingDialog extends FDDialogFragment {

    /**
     * Describes onResume for its join points. It is set once by the static initializer.
     */
    private static JoinPoint.StaticPart onResumeStaticPart = null;

    private String bgUrl;
    private String imgUrl;
    /**
     * Not used for display. It is forwarded unchanged in both button events.
     */
    private int from;
    private ImageView bgView;
    private ImageView avatarView;
    private TextView nicknameView;
    /**
     * Restored from the JSON argument and passed to ExposureEvents for both share buttons.
     */
    private ReferrerTracker shareData;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ShareFlashingDialog.java", ShareFlashingDialog.class);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.column.view.dialogfragment.ShareFlashingDialog", "", "",
                        "", "void"), 104);
    }

    public static ShareFlashingDialog newInstance(String bgUrl, String imgUrl, int from, ReferrerTracker shareData) {
        ShareFlashingDialog dialog = new ShareFlashingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("param_from", from);
        bundle.putString("param_bg_url", bgUrl);
        bundle.putString("param_img_url", imgUrl);
		Gson gson = new Gson();
        // The tracker is stored as a JSON string under param_sa, and initFromBundle reads it back
        // from the same key into the same type.
        bundle.putString("param_sa", !(gson instanceof Gson) ? gson.toJson(shareData) : GsonInstrumentation.toJson(gson, shareData));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initFromBundle(Bundle savedInstanceState) {
        super.initFromBundle(savedInstanceState);
        final Bundle bundle = getArguments();
        from = bundle.getInt("param_from");
        bgUrl = bundle.getString("param_bg_url");
        imgUrl = bundle.getString("param_img_url");
		Gson gson = new Gson();
        shareData = (ReferrerTracker) (!(gson instanceof Gson) ? gson.fromJson(bundle.getString("param_sa"), (Type) ReferrerTracker.class) : GsonInstrumentation.fromJson(gson, bundle.getString("param_sa"), (Type) ReferrerTracker.class));
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        bgView = (ImageView) findView(R.id.iv_bg);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        nicknameView = (TextView) findView(R.id.tv_nickname);

        TextView wxShareBtn = (TextView) findView(R.id.tv_btn_wx);
        // Tracking is registered before the click listener is set. Both buttons are tracked with
        // the same shareData.
        ExposureEvents.trackView(wxShareBtn, shareData);
        wxShareBtn.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // The dialog is dismissed first, then NumberLabelChangeEvent carries from and
                // imgUrl to whichever RxBus subscriber handles it.
                dismiss();
                RxBus.post(new NumberLabelChangeEvent(from, imgUrl));
            }
        });
        TextView timelineBtn = (TextView) findView(R.id.tv_btn_timeline);
        ExposureEvents.trackView(timelineBtn, shareData);
        timelineBtn.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Behaves like the other button but posts NumberLabelEvent, so subscribers can
                // tell the two buttons apart.
                dismiss();
                RxBus.post(new NumberLabelEvent(from, imgUrl));
            }
        });
    }

    @Override
    public void onResume() {
        try {
            // The join point is built before the lifecycle body runs, so it is ready for the
            // advice in the finally block.
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            try {
                super.onResume();
                // loadBackgroundAndAccount runs from this subscription's callback. Any error it throws
                // goes to IgnoreThrowableAction instead of escaping onResume.
                addSubscription(bindUntilDestroy(Observable.timer(100L, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // avatarView's measured width is 0 until the view has been measured.
                        // Running this 100 ms after onResume gives a layout pass the chance to
                        // happen first.
                        loadBackgroundAndAccount();
                    }
                }, new IgnoreThrowableAction()));
            } finally {
                // Runs whether the body completes or throws, so the advice sees every onResume.
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            // Passes any Throwable, checked or not, up unchanged. The call never returns.
            throw ShareFlashingDialog.<RuntimeException>rethrowUnchecked(throwable);
        }
    }

    /**
     * The background image is requested before the account check, so it appears even when nobody
     * is signed in. Without an account, the avatar and nickname keep whatever the layout shows.
     */
    private void loadBackgroundAndAccount() {
        DisplayImageOptions displayOptions = ImageUtils.plainOptions(R.drawable.flashing_column_default);
        ImageLoader.getInstance().displayImage(bgUrl, bgView, displayOptions);
        Expert me = AccountManager.getInstance().getAccount();
        if (me == null) {
            return;
        }
        // The value passed is half the avatar's measured width, so a 120 px wide view gives 60,
        // and an unmeasured view gives 0.
        DisplayImageOptions avatarDisplayOptions = ImageUtils.defaultAvatarOptions(avatarView.getMeasuredWidth() / 2);
        ImageLoader.getInstance().displayImage(me.getAvatar(), avatarView, avatarDisplayOptions);
        String nickname = me.getNickname();
        nicknameView.setText(nickname);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_flashing_column;
    }

    // 不包装，原样抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
