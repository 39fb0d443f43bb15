/*
 * Runs a two-step dialog in which one confirm button drives both steps by swapping its callback.
 * setupViews wires both lists and requests the tags, then confirm calls submitSelectedTags. On
 * success, showRespondents switches the button to homeClickListener. Each request clears the
 * callback while it runs, and its doOnError puts the same callback back so the user can retry. All
 * requests share one CompositeSubscription, which onDestroy releases, so no result reaches the
 * views after the dialog is gone.
 */
package com.veltadex.fanta.feature.recommendedrespondent.dialog;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.config.AppConfig;
import com.veltadex.fanta.common.model.custom.RecommendedTag;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.recommendedrespondent.api.service.RecommendedRespondentApi;
import com.veltadex.fanta.feature.recommendedrespondent.view.adapter.RecommendedTagAdapter;
import com.veltadex.fanta.feature.recommendedrespondent.view.adapter.RespondentAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Two-step onboarding dialog. The user first picks tags, then sees the recommended respondents and
 * follows the ones still selected. It closes only through dismissAllowingStateLoss() after a
 * successful follow.
 */
public class RecommendedRespondentDialog extends BaseConfirmDialog {

    public static RecommendedRespondentDialog newInstance() {
        return new RecommendedRespondentDialog();
    }

    private LinearLayout       tagsContainer;
    private LinearLayout       respondentsContainer;
    private TextView           hintText;
    private RecyclerView       tagsList;
    private RecyclerView       respondentsList;
    private RecommendedTagAdapter tagAdapter;
    private RespondentAdapter  respondentAdapter;
    /**
     * The requests still running, unsubscribed when the dialog is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recommended_respondent;
    }

    /**
     * Called with the inflated layout. The confirm button starts wired to the tag step, and the
     * respondent list is prepared now so showRespondents only has to fill it.
     */
    @Override
    protected void setupViews(View contentView) {
        hideTitle();
        hideCancelButton();
        // Back presses and outside touches do not close the dialog, so confirm is the only way
        // forward.
        setCancelable(false);

        setConfirmText("下一步");
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle cookie) {
                submitSelectedTags();
            }
        });

        tagsContainer = (LinearLayout) contentView.findViewById(R.id.tagsContainer);
        respondentsContainer = (LinearLayout) contentView.findViewById(R.id.respondentsContainer);
        // The tag step is made visible first. showRespondents later hides it and shows the
        // respondent container.
        tagsContainer.setVisibility(View.VISIBLE);

        hintText = (TextView) contentView.findViewById(R.id.recommendedRespondentHint);

        tagsList = (RecyclerView) contentView.findViewById(R.id.tags);
        tagsList.setHasFixedSize(true);
        tagsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The bottom gap is added only when the list uses a grid, and it is never under 10
                // px. For example, a dimension that resolves to 6 px gives a 10 px gap.
                if (parent.getLayoutManager() instanceof GridLayoutManager) {
                    Resources resources = view.getResources();
                    outRect.bottom = Math.max(resources.getDimensionPixelSize(R.dimen.tag_simple_margin_top), 10);
                }
            }
        });
        tagAdapter = new RecommendedTagAdapter();
        tagsList.setAdapter(tagAdapter);

        respondentsList = (RecyclerView) contentView.findViewById(R.id.recommendedRespondents);
        respondentsList.setHasFixedSize(true);
        respondentsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    // The last item gets no bottom gap, so the list ends flush. Every other row
                    // gets the dimension, with a floor of 1 px.
                    if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                        Resources resources = view.getResources();
                        outRect.bottom = Math.max(resources.getDimensionPixelSize(R.dimen.tag_simple_margin_top), 1);
                    }
                }
            }
        });
        respondentAdapter = new RespondentAdapter();
        respondentsList.setAdapter(respondentAdapter);

        // Tags are requested as soon as the views exist. The result is applied to the adapter on
        // the main thread.
        loadRecommendedTags();
    }

    /**
     * Failures go to ErrorAction, built with the current context, and the adapter stays as it was.
     */
    private void loadRecommendedTags() {
        subscriptions.add(RecommendedRespondentApi.fetchRecommendedTags().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RecommendedTag>>() {
                    @Override
                    public void call(List<RecommendedTag> recommendedTags) {
                        tagAdapter.setTags(recommendedTags);
                    }
                }, new ErrorAction(getContext())));
    }

    /**
     * One shared toast, so a new message replaces the text of the visible one instead of queuing
     * another.
     */
    private Toast toast;

    private void showToast(String hint) {
        if (toast != null) {
            toast.setText(hint);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            // Built with the app-wide context rather than the dialog's, so it can outlive the
            // dialog.
            toast = Toast.makeText(AppConfig.appContext, hint, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * If no tag is selected, only a hint is shown and the confirm callback stays in place, so the
     * user can pick tags and tap again.
     */
    private void submitSelectedTags() {
        List<Integer> tagIds = tagAdapter.getSelectedTagIds();
        if (tagIds.size() == 0) {
            showToast("请至少选择一个领域");
        } else {
            // The callback is removed while the request runs. It is restored in doOnError, or
            // replaced by homeClickListener on success.
            setConfirmCallback((ConfirmCallback) null);
            subscriptions.add(RecommendedRespondentApi.fetchRecommendedRespondents(tagIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<List<ExpertSummary>, List<ExpertSummary>>() {
                        @Override
                        public List<ExpertSummary> call(List<ExpertSummary> talentItems) {
                            // every recommended respondent starts out selected
                            if (talentItems != null) {
                                for (ExpertSummary talentItem : talentItems) {
                                    talentItem.setIsFollowed(true);
                                }
                            }
                            return talentItems;
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            showToast(e.getMessage());
                            setConfirmCallback(new ConfirmCallback() {
                                @Override
                                public void onConfirm(DialogFragment dialog, Bundle cookie) {
                                    submitSelectedTags();
                                }
                            });
                        }
                    })
                    .subscribe(new Action1<List<ExpertSummary>>() {
                        @Override
                        public void call(List<ExpertSummary> talentItems) {
                            showRespondents(talentItems);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) { }
                    }));
        }
    }

    /**
     * Swaps the tag step for the respondent step and points confirm at homeClickListener. A null
     * list counts as 0 in the hint, and five respondents put 5 into the format.
     */
    private void showRespondents(List<ExpertSummary> talentItems) {
        tagsContainer.setVisibility(View.GONE);
        respondentsContainer.setVisibility(View.VISIBLE);
        hintText.setText(String.format("已为您推荐%d位答主", talentItems == null ? 0 : talentItems.size()));
        respondentAdapter.setRespondents(talentItems);
        setConfirmText("进入首页");
        setConfirmCallback(homeClickListener);
    }

    /**
     * Kept as a field so its own doOnError can set it back as the callback after a failure.
     */
    private ConfirmCallback homeClickListener = new ConfirmCallback() {
        @Override
        public void onConfirm(DialogFragment dialog, Bundle cookie) {
            setConfirmCallback((ConfirmCallback) null);
            // Only the respondents still selected in the adapter are sent to fetchUsersByIds.
            List<Integer> talentIds = respondentAdapter.getSelectedRespondentIds();
            subscriptions.add(AccountManager.getInstance().fetchUsersByIds(talentIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            showToast(e.getMessage());
                            setConfirmCallback(homeClickListener);
                        }
                    })
                    .subscribe(new Action1<OkResponse>() {
                        @Override
                        public void call(OkResponse actionResult) {
                            // The request may end after the app went to the background.
                            dismissAllowingStateLoss();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) { }
                    }));
        }
    };

    /**
     * Unsubscribing before super stops pending callbacks from touching destroyed views. Any later
     * add to the composite is unsubscribed at once.
     */
    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

}
