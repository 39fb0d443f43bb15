/*
 * Bottom-anchored popup shown after a speech audition ends, asking the user to log in to receive
 * the speech. newInstance stores the speech id. initFromBundle restores or creates the
 * SpeechDetail and sets up the image options and popup tracker. initViews fills a fixed
 * description and wires the login button. Each onResume reloads the detail, binds the image,
 * title, author and price, then fills the tracker. A login tap closes the global player, posts a
 * login request that carries the speech id, records the tap and dismisses. The detail is saved as
 * JSON under the key that initFromBundle reads back.
 */
package com.veltadex.fanta.feature.novicewelfare.view.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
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
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.analytics.context.PopupSceneTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.globalplayer.view.dialogfragment.GlobalPlayerDialogFragment;
import com.veltadex.fanta.feature.login.request.LoginRequiredEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * 新手福利 - 先登录再领取
 */

public final class SpeechAuditionCompletedLoginDialogFragment extends FDDialogFragment {

    /* ---------------------------------------------------------------------- */
    /* > 创建 - 新手福利 - 先登录再领取 - 弹窗 DialogFragment */
    /* ---------------------------------------------------------------------- */

    public static SpeechAuditionCompletedLoginDialogFragment newInstance(@NonNull final String speechId) {
        Bundle args = new Bundle();
        // The factory requires a non-null id and stores it under "speech_id"; this differs from
        // the "speech-id" key used in the login extras below.
        args.putString("speech_id", speechId);
        SpeechAuditionCompletedLoginDialogFragment dialogFragment = new SpeechAuditionCompletedLoginDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /* -------------------------------------------------------------------- */
    /* > 初始化 - 新手福利 - 先登录再领取 - 弹窗 DialogFragment */
    /* -------------------------------------------------------------------- */

    @Override
    protected void initFromBundle(final Bundle bundle) {
        super.initFromBundle(bundle);
        // SpeechId
        Bundle arguments = getArguments();
        // Without arguments, speechId is null, so loadSpeech sends a null id and the login tap
        // posts no event.
        if (arguments != null) {
            speechId = arguments.getString("speech_id");
        } else {
            speechId = null;
        }
        // DataHelper
        if (bundle != null) {
            final Gson gson = new Gson();
            try {
                // Parses the JSON that saveCustomState stored under "data-helper". A missing
                // string gives null from Gson, which is handled below, and malformed JSON falls
                // back to an empty detail.
                speech = gson.fromJson(bundle.getString("data-helper"), new TypeToken<SpeechDetail>(){}.getType());
            } catch (Exception e) {
                speech = new SpeechDetail();
            }
        }
        // Ensures speech is non-null before any view binding or state save, covering first
        // creation and a null parse.
        if (speech == null) {
            speech = new SpeechDetail();
        }
        // ImageOptions
        imageOptions = ImageUtils.centerSquareOptions(
                getResources().getDimensionPixelSize(R.dimen.novice_area_banner_image_radius),
                R.drawable.image_place_holder_216_216);
        // StatHelper
        statHelper = new PopupSceneTracker();
        // Uses the same two fixed scene labels as the discount popup; trackExposure adds the id,
        // name and owner after loading.
        statHelper.setScene("\u5c0f\u8bb2", "\u8bd5\u542c\u7ed3\u675f");
    }

    @Override
    protected void initViews(@Nullable final Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // findView
        imageView = (ImageView) findView(R.id.image_view_image);
        titleView = (TextView) findView(R.id.text_view_title);
        authorView = (TextView) findView(R.id.text_view_author);
        priceView = (TextView) findView(R.id.text_view_price);
        descriptionView = (TextView) findView(R.id.text_view_description);
        // The description comes from a fixed string resource and is not read from the loaded
        // detail.
        TextViewHelper.setTextRes(descriptionView, R.string.novice_area_present_speech);
        loginButton = (TextView) findView(R.id.text_view_login);
        // loginButton
        loginButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // dismissGlobalPlayer
                dismissGlobalPlayer();
                // postEvent
                if (!TextUtils.isEmpty(speechId)) {
                    // The speech id travels in the extras under "speech-id", so whatever handles
                    // the login can tell which speech it was for.
                    final Bundle extra = new Bundle();
                    extra.putString("speech-id", speechId);
                    // Posts a login request built from this fragment's hash id, a false flag, the
                    // source label "novice_area" and the extras. An empty or null speechId skips
                    // posting, but the tap is still tracked and the popup still closes.
                    RxBus.post(new LoginRequiredEvent(getHashId(), false, "novice_area", extra));
                }
                // trackLoginClick
                trackLoginClick();
                // dismiss self
                dismiss();
            }
        });
    }

    /**
     * Closes the dialog that the activity holds under the tag "GlobalPlayerDialogFragment", if it
     * exists and has that type; this needs an attached activity.
     */
    private void dismissGlobalPlayer() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("GlobalPlayerDialogFragment");
        if (fragment != null && fragment instanceof GlobalPlayerDialogFragment) {
            ((GlobalPlayerDialogFragment) fragment).dismiss();
        }
    }

    private void trackLoginClick() {
        Map<String, Object> extra = new HashMap<>(1);
        // A single "content" entry carries the fixed login-button label, matching the map's
        // capacity of one, and is reported with the button view and the tracker.
        extra.put("content", "\u6ce8\u518c/\u767b\u5f55");
        ExposureEvents.trackPopupView(loginButton, statHelper, extra);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 调整弹窗的宽高、位置和动画
        Dialog dialog = getDialog();
        // On every start, this makes the window full width, lets its height wrap the content, pins
        // it to the bottom and reuses the global player's window animation style.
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
        // Reloads the detail on each resume. The stream goes through bindUntilDestroy and is
        // registered with addSubscription, and failures are shown by a ToastHttpErrorHandler built
        // from the current context.
        addSubscription(bindUntilDestroy(loadSpeech()).subscribe(new Action1<SpeechDetail>() {
            @Override
            public void call(SpeechDetail speech) {
                onSpeechLoaded(speech);
            }

            public void onSpeechLoaded(SpeechDetail speech) {
                // Storing the loaded copy means saveCustomState and later state restores keep the
                // server data rather than the placeholder.
                SpeechAuditionCompletedLoginDialogFragment.this.speech = speech;
                bindViews();
                // Called after bindViews; both read the field just stored.
                trackExposure();
            }
        }, new ToastHttpErrorHandler(getContext())));
    }

    /* ------------------------------------------------------------------ */
    /* > 持久化 - 新手福利 - 先登录再领取 - 弹窗 DialogFragment */
    /* ------------------------------------------------------------------ */

    @Override
    public void saveCustomState(final Bundle bundle) {
        super.saveCustomState(bundle);
        final Gson gson = new Gson();
        // Saves whichever detail is current, loaded or placeholder, as JSON for initFromBundle to
        // parse.
        bundle.putString("data-helper", gson.toJson(speech));
    }

    /* -------------------------------------------------------------------------------- */
    /* > 释放资源 - 新手福利 - 先登录再领取 - 弹窗 DialogFragment */
    /* -------------------------------------------------------------------------------- */

    @Override
    protected void clearRootView() {
        // Releases the view references; bindViews uses them, so it must only run between initViews
        // and this point.
        super.clearRootView();
        imageView = null;
        titleView = null;
        authorView = null;
        priceView = null;
        descriptionView = null;
        loginButton = null;
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Clearing speechId here also makes a later login tap skip its event because of the
        // isEmpty check.
        speechId = null;
        speech = null;
    }

    /* -------------------------------------------------------------------------------- */
    /* > 内部变量 - 新手福利 - 先登录再领取 - 弹窗 DialogFragment */
    /* -------------------------------------------------------------------------------- */

    private String speechId;

    /**
     * Non-null from initFromBundle until onDestroyed; each successful load replaces it.
     */
    private SpeechDetail speech;

    private ImageView imageView;
    private TextView titleView;
    private TextView authorView;
    private TextView priceView;
    private TextView descriptionView;
    private TextView loginButton;

    /**
     * Built once in initFromBundle as a centred square display, rounded by the banner radius
     * dimension, with a placeholder drawable.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Shared by trackExposure, which sets the scene id, name and owner, and by trackLoginClick,
     * which reports against it.
     */
    private PopupSceneTracker statHelper;

    /* -------------------------------------------------------------- */
    /* > 数据请求 - 新手福利 - 先登录再领取 - 弹窗 DialogFragment */
    /* -------------------------------------------------------------- */

    private Observable<SpeechDetail> loadSpeech() {
        // Looks up the speech by speechId, with null as the first argument, and subscribes on the
        // io scheduler so the request runs off the main thread.
        return ApiClient.getDefault()
                .createService(SpeechApi.class)
                .speechFindSpeech(null, speechId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /* ---------------------------------------------------------------------------------- */
    /* > 数据绑定 - 新手福利 - 先登录再领取 - 弹窗 DialogFragment */
    /* ---------------------------------------------------------------------------------- */

    private void bindViews() {
        // Binds from speech and expects a respondent on the detail for the author line.
        ImageLoader.getInstance().displayImage(speech.getIcon(), imageView, imageOptions);
        titleView.setText(speech.getTitle());
        authorView.setText(speech.getRespondent().getNickname());
        // Only the original price is shown. It is formatted by PriceFormatter and then placed
        // before a fixed suffix through a format string that uses the default locale.
        priceView.setText(String.format(Locale.getDefault(), "%s\u5728\u884c\u5e01", PriceFormatter.formatPrice(speech.getOriginalPrice())));
    }

    private void trackExposure() {
        // Fills the tracker after loading: the speech id and title become the scene id and name,
        // and the respondent id and nickname become the owner.
        statHelper.setSceneIdAndName(speech.getId(), speech.getTitle());
        statHelper.setOwner(speech.getRespondentId(), speech.getRespondent().getNickname());
    }

    /* ----------------------------------------------------------- */
    /* > 布局文件 - 新手福利 - 先登录再领取 - 弹窗 DialogFragment - Override */
    /* ----------------------------------------------------------- */

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_speech_audition_completed_login;
    }
}
