/*
 * Drives the bottom action bar of a column page. bindViews looks up the bar and its child views
 * from the fragment, refreshBottomBar chooses which buttons show and what their clicks open from
 * the column detail held in columnModel, and unbindViews drops the view references. The bound flag
 * is the shared state that lets refreshBottomBar run only between a successful bindViews and the
 * next unbindViews. Clicks post fragment or payment events through postEventWithoutContext or
 * RxBus rather than navigating directly, and most of them first require a logged-in account.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.Membership;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.PromptView;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.util.ColumnImageChecker;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.column.view.fragment.PublishColumnPostFragment;
import com.veltadex.fanta.feature.column.view.fragment.PublishColumnQuestionFragment;
import com.veltadex.fanta.feature.column.view.fragment.QuestionAndAnswerListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.Reference;

public final class BottomBarHelper extends FragmentPresenter {

    private final ColumnModel columnModel;
    private final ReferrerTracker dataSource;

    private ConstraintLayout bottomBar;
    private TextView allQuestionEntry;
    private TextView askButton;
    private TextView publishButton;
    private TextView renewalButton;
    private TextView expirationHint;
    private PromptView promptView;

    /**
     * Set by bindViews and cleared by unbindViews; refreshBottomBar checks only this flag, not
     * each view field, before touching the views.
     */
    private boolean bound;

    public BottomBarHelper(@NonNull FDFragment fragment,
                           @NonNull ColumnModel columnModel,
                           @NonNull ReferrerTracker dataSource) {
        super(fragment);
        this.columnModel = columnModel;
        this.dataSource = dataSource;
    }

    public void bindViews() {
        final FDFragment fragment = getFragment();
        if (fragment != null) {
            // The child views are searched inside the bar rather than the whole fragment layout,
            // so they must be descendants of cl_bottom_bar.
            bottomBar = (ConstraintLayout) fragment.findView(R.id.cl_bottom_bar);
            allQuestionEntry = (TextView) bottomBar.findViewById(R.id.tv_btn_all_question_entry);
            askButton = (TextView) bottomBar.findViewById(R.id.tv_btn_ask);
            publishButton = (TextView) bottomBar.findViewById(R.id.tv_btn_publish);
            renewalButton = (TextView) bottomBar.findViewById(R.id.tv_btn_renewal);
            expirationHint = (TextView) bottomBar.findViewById(R.id.tv_expiration_hint);
            promptView = (PromptView) bottomBar.findViewById(R.id.question_home_prompt_hand);
            bound = true;
        } else {
            // Without a fragment nothing is looked up, and the flag stays false so a later refresh
            // does nothing.
            bound = false;
        }
    }

    /**
     * Clears every view reference so the helper holds no views once the fragment's views go away;
     * bindViews must run again before refreshBottomBar has any effect.
     */
    public void unbindViews() {
        bottomBar = null;
        allQuestionEntry = null;
        askButton = null;
        publishButton = null;
        renewalButton = null;
        expirationHint = null;
        promptView = null;
        bound = false;
    }

    public void refreshBottomBar() {
        if (!bound) {
            return;
        }
        final Course column = columnModel.getColumnDetail();
        if (column != null) {
            bottomBar.setVisibility(View.VISIBLE);
            // A column that needs renewal for the current member swaps the ask and publish buttons
            // for the renewal button and expiry hint; its click posts a Reference event with the
            // column id on RxBus, with no login check.
            if (ColumnAccessHelper.needsRenewal(column, columnModel.getAccountSelf())) {
                askButton.setVisibility(View.GONE);
                publishButton.setVisibility(View.GONE);
                renewalButton.setVisibility(View.VISIBLE);
                expirationHint.setVisibility(View.VISIBLE);
                renewalButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int index, View v) {
                        RxBus.post(new Reference(columnModel.getColumnId()));
                    }
                });
            } else {
                // Publishing is offered only when ColumnImageChecker finds at least one image on
                // the column; asking is always offered in this branch.
                if (ColumnImageChecker.hasAnyImage(column)) {
                    publishButton.setVisibility(View.VISIBLE);
                } else {
                    publishButton.setVisibility(View.GONE);
                }
                askButton.setVisibility(View.VISIBLE);
                renewalButton.setVisibility(View.GONE);
                expirationHint.setVisibility(View.GONE);

                // Exposure tracking and click listeners are attached again on every refresh, and
                // each setOnClickListener replaces the listener set by the previous refresh.
                ExposureEvents.trackView(publishButton, dataSource);
                publishButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int index, View v) {
                        if (AccountManager.getInstance().checkLoggedIn()) {
                            PublishColumnPostFragment.newInstance(
                                    columnModel.getColumnId(),
                                    columnModel.getColumnSubtitle()
                            ).postEventWithoutContext();
                        }
                    }
                });

                ExposureEvents.trackView(askButton, dataSource);
                askButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int index, View v) {
                        // Column detail and member are read again at click time, not captured from
                        // the refresh, so the access check sees the latest state held in
                        // columnModel.
                        final Course column = columnModel.getColumnDetail();
                        final Membership self = columnModel.getAccountSelf();
                        if (AccountManager.getInstance().checkLoggedIn()
                                && ColumnAccessHelper.checkAccess(getFragment(), column, self)) {
                            PublishColumnQuestionFragment.newInstance(
                                    columnModel.getColumnId(),
                                    columnModel.getColumnImage(),
                                    columnModel.getColumnHeader(),
                                    columnModel.isCouponAvailable()
                            ).postEventWithoutContext();
                        }
                    }
                });
            }
            // The all-questions entry is wired in both branches, so it stays usable even when
            // renewal is needed; opening it still requires login.
            ExposureEvents.trackView(allQuestionEntry, dataSource);
            allQuestionEntry.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int index, View v) {
                    if (AccountManager.getInstance().checkLoggedIn()) {
                        QuestionAndAnswerListFragment.newInstance(
                                columnModel.getColumnId()
                        ).postEventWithoutContext();
                    }
                }
            });
            // The prompt hand follows PromptHandHelper's decision for the current column detail,
            // whichever branch ran above.
            if (PromptHandHelper.shouldShowQuestionOnly(columnModel.getColumnDetail())) {
                promptView.setVisibility(View.VISIBLE);
            } else {
                promptView.setVisibility(View.GONE);
            }
        } else {
            // With no column detail loaded yet the bar is made INVISIBLE rather than GONE, so it
            // keeps its space in the layout while hidden.
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }
}
