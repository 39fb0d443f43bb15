/*
 * Runs a two-step dialog. The user first picks interest tags, then sees respondents recommended
 * for those tags, all pre-marked as followed, and confirms to follow them. The positive button
 * drives both steps: its listener submits the tag selection and is replaced by confirmListener
 * once respondents arrive. While a request runs the listener is detached, and it is reattached on
 * error so the user can retry. Results are observed on the main thread before the adapters are
 * touched. Every request joins one CompositeSubscription that is unsubscribed in onDestroy.
 */
package com.veltadex.fanta.feature.recommendedrespondent.view.dialogfragment;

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
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.model.custom.RecommendedTag;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.recommendedrespondent.api.service.RecommendedRespondentApi;
import com.veltadex.fanta.feature.recommendedrespondent.view.adapter.RecommendedTagAdapter;
import com.veltadex.fanta.feature.recommendedrespondent.view.adapter.RespondentAdapter;

import java.util.List;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;


public class RecommendedRespondentDialogFragment extends BaseConfirmDialogFragment {

    private LinearLayout tagsContainer;
    private RecyclerView tagsList;
    private LinearLayout respondentsContainer;

    private TextView hintView;
    private RecyclerView respondentsList;

    private RecommendedTagAdapter tagAdapter;
    private RespondentAdapter respondentAdapter;

    /**
     * One Toast is reused by showToast, so each new message updates the same toast instead of
     * creating another.
     */
    private Toast toast;

    /**
     * The requests still running, unsubscribed when the dialog is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onContentViewCreated(View contentView) {
        setNegativeGone();
        hideMiddleLine();
        // Back presses and outside taps do not close the dialog; it is dismissed only after the
        // confirm request succeeds.
        setCancelable(false);
        setPositiveText("下一步");
        setPositiveListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialog, Bundle result) {
                submitSelection();
            }
        });

        tagsContainer = (LinearLayout) contentView.findViewById(R.id.tagsContainer);
        respondentsContainer = (LinearLayout) contentView.findViewById(R.id.respondentsContainer);

        // The tag step is shown first; showRespondents later hides this container and shows the
        // respondent one.
        tagsContainer.setVisibility(View.VISIBLE);

        hintView = (TextView) contentView.findViewById(R.id.recommendedRespondentHint);

        tagsList = (RecyclerView) contentView.findViewById(R.id.tags);
        tagsList.setHasFixedSize(true);
        tagsList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Bottom space is added under each tag only when the list has a GridLayoutManager;
                // with any other manager the offset stays zero.
                if (layoutManager instanceof GridLayoutManager) {
                    Resources res = view.getResources();
                    int verticalSpacePerItem = res.getDimensionPixelSize(R.dimen.tag_simple_margin_top);
                    // The dimension is floored at 10 pixels; for example, a 6 px dimension gives
                    // 10 and a 16 px one gives 16.
                    outRect.bottom = Math.max(verticalSpacePerItem, 10);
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
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int position = parent.getChildAdapterPosition(view);
                    // The last item gets no bottom offset, so no gap trails the list; the total
                    // comes from state.getItemCount().
                    if (position != state.getItemCount() - 1) { // not the last item
                        Resources res = view.getResources();
                        int verticalSpacePerItem = res.getDimensionPixelSize(R.dimen.tag_simple_margin_top);
                        // Floored at 1 pixel, so even a zero dimension leaves a 1 px gap between
                        // rows.
                        outRect.bottom = Math.max(verticalSpacePerItem, 1);
                    }
                }
            }
        });
        respondentAdapter = new RespondentAdapter();
        respondentsList.setAdapter(respondentAdapter);

        // The tag request starts as soon as the views and adapters exist, so onTagsLoaded always
        // has an adapter to fill.
        loadRecommendedTags();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_recommended_respondent;
    }

    /**
     * Fills the tag adapter on the main thread. Failures go to ToastHttpErrorHandler, and the grid
     * keeps whatever the adapter already held.
     */
    private void loadRecommendedTags() {
        subscriptions.add(RecommendedRespondentApi
                .fetchRecommendedTags()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RecommendedTag>>() {
                    @Override
                    public void call(List<RecommendedTag> tags) {
                        onTagsLoaded(tags);
                    }

                    private void onTagsLoaded(List<RecommendedTag> tags) {
                        tagAdapter.setTags(tags);
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    private void submitSelection() {
        List<Integer> selectedTagIds = tagAdapter.getSelectedTagIds();
        // With no selected tags, or only ids that failed to parse, a toast asks for at least one
        // field and nothing is sent.
        if (selectedTagIds.size() == 0) {
            showToast("请至少选择一个领域");
        } else {
            // Detached while the request runs; it is reattached on error and replaced by
            // confirmListener on success.
            setPositiveListener(null);

            subscriptions.add(RecommendedRespondentApi
                    .fetchRecommendedRespondents(selectedTagIds)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .map(new Func1<List<ExpertSummary>, List<ExpertSummary>>() {
                        @Override
                        public List<ExpertSummary> call(List<ExpertSummary> respondents) {
                            if (respondents != null) {
                                for (ExpertSummary respondent : respondents) {
                                    respondent.setIsFollowed(true);
                                }
                            }
                            return respondents;
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        private void handleError(Throwable throwable) {
                            showToast(throwable.getMessage());
                            // Restore the button so the user can retry
                            setPositiveListener(new ActionListener() {
                                @Override
                                public void onAction(DialogFragment dialog, Bundle result) {
                                    submitSelection();
                                }
                            });
                        }
                    })
                    .subscribe(new Action1<List<ExpertSummary>>() {
                        @Override
                        public void call(List<ExpertSummary>respondents) {
                            onRespondentsLoaded(respondents);
                        }

                        private void onRespondentsLoaded(List<ExpertSummary> respondents) {
                            showRespondents(respondents);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        private void handleError(Throwable throwable) {
                        }
                    }));
        }
    }

    private void showRespondents(List<ExpertSummary> respondents) {
        tagsContainer.setVisibility(View.GONE);
        respondentsContainer.setVisibility(View.VISIBLE);

        // The hint shows the result count; for example, 5 respondents give 5, and a null list
        // gives 0 along with an empty adapter.
        hintView.setText(String.format("已为您推荐%d位答主", respondents == null ? 0 : respondents.size()));
        respondentAdapter.setRespondents(respondents);

        setPositiveText("进入首页");
        // From here on the button confirms the follow instead of resubmitting tags.
        setPositiveListener(confirmListener);
    }

    /**
     * Second-step action: sends the ids of respondents still marked as followed to
     * AccountManager.fetchUsersByIds and dismisses the dialog once an OkResponse arrives. It is a
     * field so that the error path can reattach this same listener.
     */
    private final ActionListener confirmListener = new ActionListener() {
        @Override
        public void onAction(DialogFragment dialog, Bundle result) {
            setPositiveListener(null);

            // Unlike the tag step, an empty selection is not checked and is still sent.
            List<Integer> selectedRespondentIds = respondentAdapter.getSelectedRespondentIds();
            subscriptions.add(AccountManager
                    .getInstance()
                    .fetchUsersByIds(selectedRespondentIds)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        private void handleError(Throwable throwable) {
                            showToast(throwable.getMessage());
                            setPositiveListener(confirmListener);
                        }
                    })
                    .subscribe(new Action1<OkResponse>() {
                        @Override
                        public void call(OkResponse okResponse) {
                            onSuccess(okResponse);
                        }

                        private void onSuccess(OkResponse okResponse) {
                            // The request may end after the app went to the background.
                            dismissAllowingStateLoss();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        private void handleError(Throwable throwable) {

                        }
                    }));
        }
    };

    @Override
    public void onDestroy() {
        // Unsubscribing drops pending callbacks so that none of them touch views or adapters after
        // the fragment is destroyed.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * The application context is used, so the toast does not depend on the fragment still being
     * attached.
     */
    private void showToast(String info) {
        if (toast != null) {
            toast.setText(info);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(GlobalState.appContext, info, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
