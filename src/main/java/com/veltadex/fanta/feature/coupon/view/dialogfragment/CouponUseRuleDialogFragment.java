/*
 * A dialog that shows coupon usage rules as one block of scrollable text over a rounded background
 * image, with a close button that dismisses it. On resume it fetches the rules from CouponRuleApi
 * until one fetch completes. The fetched list is kept in a CouponRuleModel, which saveCustomState
 * writes out as JSON with the success flag and initFromBundle reads back, so a recreated dialog
 * can redraw its text and skip the request. onDestroyed clears the model and drops it.
 */
package com.veltadex.fanta.feature.coupon.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.coupon.data.CouponRule;
import com.veltadex.fanta.feature.coupon.data.api.CouponRuleApi;
import com.veltadex.fanta.feature.coupon.data.model.CouponRuleModel;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 使用规则
 */

public final class CouponUseRuleDialogFragment extends FDDialogFragment {

    /**
     * Holds the fetched rule list. initFromBundle always leaves it non-null, because each branch
     * there falls back to an empty model, and it stays non-null until onDestroyed.
     */
    private CouponRuleModel dataHelper;

    /**
     * Set true only when a fetch completes and false when one fails; onResume fetches again while
     * it is false.
     */
    private boolean refreshSucceeded;

    private TextView ruleTextView;

    public static CouponUseRuleDialogFragment newInstance() {
        final CouponUseRuleDialogFragment fragment = new CouponUseRuleDialogFragment();
        // The dialog takes no argument values, so its arguments are an empty Bundle.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void initFromBundle(@Nullable final Bundle bundle) {
        super.initFromBundle(bundle);
        // Without a saved bundle the dialog starts empty and unrefreshed, so the first onResume
        // fetches.
        if (bundle == null) {
            refreshSucceeded = false;
            dataHelper = new CouponRuleModel();
        } else {
            refreshSucceeded = bundle.getBoolean("refresh-data-successfully-for-last-time", false);
            // Missing or malformed JSON can make Gson throw or return null; the exception is
            // swallowed and the finally block puts in an empty model, so a restore never leaves
            // dataHelper null.
            try {
                Gson gson = new Gson();
                dataHelper = gson.fromJson(
                        bundle.getString("data-helper"),
                        new TypeToken<CouponRuleModel>() {}.getType());
            } catch (Exception e) {
                //ignore
            } finally {
                if (dataHelper == null) {
                    dataHelper = new CouponRuleModel();
                }
            }
        }
    }

    @Override
    protected void initViews(@Nullable final Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        //noinspection ConstantConditions
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, the layout and its rounded background image alone
        // give the dialog its look.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        loadBackgroundImage((ImageView) findView(R.id.image_view_background_image));

        final ImageView closeImageView = (ImageView) findView(R.id.image_view_close_rule);

        ruleTextView = (TextView) findView(R.id.text_view_rule);
        // ScrollingMovementMethod lets rule text longer than the view scroll.
        ruleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Redraws restored rules at once; the guard checks getCouponRule, while the text is built
        // from getItems.
        if (dataHelper != null && dataHelper.getCouponRule() != null) {
            ruleTextView.setText(buildRuleText(dataHelper.getItems()));
        }

        ExposureEvents.trackView(closeImageView, argsHolder);
        closeImageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume until a request has completed, so a failed load is retried
        // when the dialog comes back.
        if (!refreshSucceeded) {
            loadRules();
        }
    }

    private void loadRules() {
        // The request runs on the io scheduler and is tied to the fragment's lifetime through
        // bindUntilDestroy and addSubscription.
        addSubscription(bindUntilDestroy(ApiClient.getInstance()
                .createService(CouponRuleApi.class)
                .fetchCouponRules()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new rx.functions.Func1<BoardData<CouponRule>, List<CouponRule>>() {
                    @Override
                    public List<CouponRule> call(BoardData<CouponRule> boardData) {
                        // A null board or an empty data list becomes null, which buildRuleText
                        // turns into empty text.
                        if (boardData == null || ListUtils.isEmpty(boardData.getDataList())) {
                            return null;
                        } else {
                            return boardData.getDataList();
                        }
                    }
                }))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doOnCompleted acts only on the completion signal, which comes after the
                        // list has reached the subscriber below.
                        refreshSucceeded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshSucceeded = false;
                    }
                })
                .subscribe(new rx.functions.Action1<List<CouponRule>>() {
                    @Override
                    public void call(List<CouponRule> rules) {
                        // The list is stored so that saveCustomState serialises it; it is null
                        // when the response was empty.
                        dataHelper.setItems(rules);
                        String ruleText = buildRuleText(rules);
                        ruleTextView.setText(ruleText);
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    /**
     * Joins each rule's getRule text with a newline between entries and none at the end. For
     * example, rules "A", "B" and "C" give "A\nB\nC", one rule "A" gives "A", and a null list
     * gives "".
     */
    private String buildRuleText(List<CouponRule> rules) {
        String ruleText = "";
        // an empty response is mapped to null above
        if (rules == null) {
            return ruleText;
        }
        int rulesCount = rules.size();
        for (int i = 0; i < rulesCount; i++) {
            if (i == rulesCount - 1) {
                ruleText = ruleText + rules.get(i).getRule();
            } else {
                ruleText = ruleText + rules.get(i).getRule() + "\n";
            }
        }
        return ruleText;
    }

    private void loadBackgroundImage(ImageView backgroundImageView) {
        ImageLoader.getInstance().displayImage(
                "drawable://" + R.drawable.coupon_rule_background,
                backgroundImageView,
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.coupon_rule_background)
                        .showImageForEmptyUri(R.drawable.coupon_rule_background)
                        .cacheInMemory(true)
                        .cacheOnDisk(false)
                        .displayer(new RoundedBitmapDisplayer(backgroundImageView.getResources().getDimensionPixelOffset(R.dimen.homepage_banner_goal_round_corner_radius)))
                        .build());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coupon_use_rule;
    }

    @Override
    protected void saveCustomState(Bundle outState) {
        super.saveCustomState(outState);
        Gson gson = new Gson();
        // These keys must match the ones initFromBundle reads.
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));

    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();

        // The model is cleared and then nulled.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }

    }
}
