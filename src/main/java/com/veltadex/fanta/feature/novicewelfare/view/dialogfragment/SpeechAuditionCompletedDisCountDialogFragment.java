/*
 * Bottom-anchored popup shown after a speech audition ends, offering the speech at a discounted
 * price. newInstance puts the speech id into the arguments. initFromBundle reads that id, restores
 * a saved SpeechDetail from JSON (or starts with an empty one) and prepares the image options and
 * popup tracker. initViews wires the purchase button, and each onResume fetches the detail, then
 * binds the views and fills the tracker. A purchase tap closes the global player, posts the speech
 * on RxBus, records the tap and dismisses. saveCustomState writes the detail back to the key that
 * initFromBundle reads.
 */
package com.veltadex.fanta.feature.novicewelfare.view.dialogfragment;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.analytics.context.PopupSceneTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.globalplayer.view.dialogfragment.GlobalPlayerDialogFragment;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * 新手福利 - 优惠购买
 */

public final class SpeechAuditionCompletedDisCountDialogFragment extends FDDialogFragment {

    /* ------------------------------------------------------------------------- */
    /* > 创建 - 新手福利 - 优惠购买 - 弹窗 DialogFragment */
    /* ------------------------------------------------------------------------- */

    public static SpeechAuditionCompletedDisCountDialogFragment newInstance(final String speechId) {
        final Bundle args = new Bundle();
        // The id is kept in the arguments under "speech_id" so it survives recreation;
        // initFromBundle reads it back with the same key.
        args.putString("speech_id", speechId);

        final SpeechAuditionCompletedDisCountDialogFragment dialogFragment = new SpeechAuditionCompletedDisCountDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /* ----------------------------------------------------------------- */
    /* > 初始化 - 新手福利 - 优惠购买 - 弹窗 DialogFragment */
    /* ----------------------------------------------------------------- */

    @Override
    protected void initFromBundle(final Bundle bundle) {
        super.initFromBundle(bundle);
        // SpeechId
        Bundle arguments = getArguments();
        // Without arguments, speechId stays null and loadSpeech later sends a null id.
        if (arguments != null) {
            speechId = arguments.getString("speech_id");
        } else {
            speechId = null;
        }
        // DataHelper
        if (bundle != null) {
            final Gson gson = new Gson();
            try {
                // Reads the JSON that saveCustomState stored under "data-helper". If the string is
                // missing, Gson returns null, which the check below handles; malformed JSON falls
                // back to an empty detail.
                speech = gson.fromJson(bundle.getString("data-helper"), new TypeToken<SpeechDetail>(){}.getType());
            } catch (Exception e) {
                speech = new SpeechDetail();
            }
        }
        // Ensures speech is non-null on first creation and after a null parse, so a click before
        // loading finishes still has a detail to post.
        if (speech == null) {
            speech = new SpeechDetail();
        }
        // ImageOptions
        imageOptions = ImageUtils.centerSquareOptions(
                getResources().getDimensionPixelSize(R.dimen.novice_area_banner_image_radius),
                R.drawable.image_place_holder_216_216);
        // 埋点
        statHelper = new PopupSceneTracker();
        // Sets the analytics scene for this popup from two fixed labels; trackExposure adds the
        // id, name and owner once the detail arrives.
        statHelper.setScene("\u5c0f\u8bb2", "\u8bd5\u542c\u7ed3\u675f");
    }

    @Override
    protected void initViews(@Nullable final Bundle savedInstanceState) {
        // findView
        titleView = (TextView) findView(R.id.text_view_title);
        imageView = (ImageView) findView(R.id.image_view_image);
        authorView = (TextView) findView(R.id.text_view_author);
        originalPriceView = (TextView) findView(R.id.text_view_original_price_amount);
        // ORs in the strike-through flag while keeping the paint's other flags, so the original
        // price is drawn crossed out beside the discount price.
        originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        discountPriceView = (TextView) findView(R.id.text_view_discount_price_amount);
        discountButton = (TextView) findView(R.id.text_view_discount);
        // discountButton
        discountButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // dismissGlobalPlayer
                dismissGlobalPlayer();
                // postEvent
                if (speech != null) {
                    // Posts the current speech, tagged with this class name as its source. If the
                    // request has not yet finished, this is the restored or empty placeholder from
                    // initFromBundle. The null check skips posting only after onDestroyed has
                    // cleared the field.
                    RxBus.post(new SpeechEvent(speech, "SpeechAuditionCompletedDisCountDialogFragment"));
                }
                // trackPurchaseClick
                trackPurchaseClick();
                // dismiss self
                dismiss();
            }
        });
    }

    /**
     * Closes the dialog that the activity holds under the tag "GlobalPlayerDialogFragment", if it
     * exists and has that type. getActivity() must be attached, which holds while the button can
     * be tapped.
     */
    private void dismissGlobalPlayer() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("GlobalPlayerDialogFragment");
        if (fragment != null && fragment instanceof GlobalPlayerDialogFragment) {
            ((GlobalPlayerDialogFragment) fragment).dismiss();
        }
    }

    private void trackPurchaseClick() {
        Map<String, Object> extra = new HashMap<>(1);
        // A single "content" entry carries the fixed button label, which is why the map is sized
        // for one entry; the button view and the tracker are passed along with it.
        extra.put("content", "\u4f18\u60e0\u8d2d\u4e70");
        ExposureEvents.trackPopupView(discountButton, statHelper, extra);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 调整弹窗的宽高、位置和动画
        Dialog dialog = getDialog();
        // On every start, this stretches the window to full width, lets its height wrap the
        // content, pins it to the bottom and applies the global player's window animation style.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.global_player_dialog_fragment);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh request runs on each resume, so coming back to the popup refreshes it. The
        // stream is wrapped by bindUntilDestroy and registered through addSubscription, and
        // request errors go to a ToastHttpErrorHandler built from the current context.
        addSubscription(bindUntilDestroy(loadSpeech()).subscribe(new Action1<SpeechDetail>() {
            @Override
            public void call(SpeechDetail speech) {
                onSpeechLoaded(speech);
            }

            public void onSpeechLoaded(SpeechDetail speech) {
                // Replacing the field means that later clicks and saveCustomState use the server
                // copy instead of the placeholder.
                SpeechAuditionCompletedDisCountDialogFragment.this.speech = speech;
                bindViews();
                // Runs after bindViews; both read the newly stored field.
                trackExposure();
            }
        }, new ToastHttpErrorHandler(getContext())));
    }

    /* ---------------------------------------------------------------- */
    /* > 持久化 - 新手福利 - 优惠购买 - 弹窗 DialogFragment */
    /* ---------------------------------------------------------------- */

    @Override
    public void saveCustomState(final Bundle bundle) {
        super.saveCustomState(bundle);
        final Gson gson = new Gson();
        // Serializes the whole detail to JSON, whether it is the loaded copy or the placeholder.
        bundle.putString("data-helper", gson.toJson(speech));
    }

    /* --------------------------------------------------------------------------------- */
    /* > 释放资源 - 新手福利 - 优惠购买 - 弹窗 DialogFragment */
    /* --------------------------------------------------------------------------------- */

    @Override
    protected void clearRootView() {
        // Releases the view references; bindViews relies on them, so it only works between
        // initViews and this point.
        super.clearRootView();
        titleView = null;
        imageView = null;
        authorView = null;
        originalPriceView = null;
        discountPriceView = null;
        discountButton = null;
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Clearing speech here is why the click handler checks it for null before posting.
        speechId = null;
        speech = null;
    }

    /* ------------------------------------------------------------------------------- */
    /* > 内部变量 - 新手福利 - 优惠购买 - 弹窗 DialogFragment */
    /* ------------------------------------------------------------------------------- */

    private String speechId;

    /**
     * Non-null from initFromBundle until onDestroyed; it starts as the restored or empty detail
     * and is replaced by each successful load.
     */
    private SpeechDetail speech;

    private TextView titleView;
    private ImageView imageView;
    private TextView authorView;
    private TextView originalPriceView;
    private TextView discountPriceView;
    private TextView discountButton;

    /**
     * Built once in initFromBundle as a centred square display, rounded by the banner radius
     * dimension, with a placeholder drawable.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Shared by trackExposure, which fills in the scene id, name and owner, and by
     * trackPurchaseClick, which reports against it.
     */
    private PopupSceneTracker statHelper;

    /* ---------------------------------------------------------------- */
    /* > 数据请求 - 新手福利 - 优惠购买 - 弹窗 DialogFragment */
    /* ---------------------------------------------------------------- */

    private Observable<SpeechDetail> loadSpeech() {
        // Looks up the speech by speechId, passing null as the first argument, and subscribes on
        // the io scheduler so the network call runs off the main thread.
        return ApiClient.getDefault()
                .createService(SpeechApi.class)
                .speechFindSpeech(null, speechId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /* ---------------------------------------------------------------------- */
    /* > 数据绑定 - 新手福利 - 优惠购买 - 弹窗 DialogFragment */
    /* ---------------------------------------------------------------------- */

    private void bindViews() {
        // Fills the image, title, author and prices from speech; it expects the detail to carry a
        // respondent for the author name.
        ImageLoader.getInstance().displayImage(speech.getIcon(), imageView, imageOptions);
        titleView.setText(speech.getTitle());
        authorView.setText(speech.getRespondent().getNickname());
        originalPriceView.setText(PriceFormatter.formatPrice(speech.getOriginalPrice()));
        // Both prices go through PriceFormatter, so the struck-out original and the novice price
        // share one format.
        discountPriceView.setText(PriceFormatter.formatPrice(speech.getNovicePrice()));
    }

    private void trackExposure() {
        // Completes the tracker set up in initFromBundle: the speech id and title become the scene
        // id and name, and the respondent id and nickname become the owner.
        statHelper.setSceneIdAndName(speech.getId(), speech.getTitle());
        statHelper.setOwner(speech.getRespondentId(), speech.getRespondent().getNickname());
    }

    /* ----------------------------------------------- */
    /* > 布局文件 - 新手福利 - 优惠购买 - 弹窗 DialogFragment - Override */
    /* ----------------------------------------------- */

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_speech_audition_completed_discount;
    }
}
