/*
 * Drives the floating player entry view and its close hint as one shared controller. bindEntryView
 * stores the view and opens the global player dialog on click, and it must run before
 * showCloseHint, which reads that view. onScroll slides the entry out on a positive scroll and
 * back in on a negative one, except while the hint is showing or after suspend until resume. The
 * hint is hidden by its close button, by a ten-second timer or by hideEntry.
 */
package com.veltadex.fanta.feature.globalplayer.controller.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.PlayerEntryView;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.view.dialogfragment.GlobalPlayerDialogFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PlayerEntryController {

    private PlayerEntryView entryView;
    private RelativeLayout hintLayout;

    /**
     * Set by suspend and cleared by resume; while set, onScroll leaves the entry where it is.
     */
    private boolean suspended = false;
    /**
     * Set after the hint is shown and cleared by hideCloseHint, so that scrolling does not move
     * the entry from under the hint.
     */
    private boolean hintShowing = false;

    private PlayerEntryController() {

    }

    public static PlayerEntryController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void bindEntryView(PlayerEntryView view, @NonNull final FragmentActivity activity) {
        this.entryView = view;
        view.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                GlobalPlayerDialogFragment.newInstance().show2(activity);
            }
        });
    }

    /**
     * Does nothing if the entry view reports that the hint cannot be shown; otherwise it shows the
     * container, wires its close button and records the preference flag.
     */
    public void showCloseHint(RelativeLayout hintContainer) {
        if (!entryView.canShowCloseHint()) {
            return;
        }
        hintLayout = hintContainer;
        hintLayout.setVisibility(View.VISIBLE);
        hintLayout.findViewById(R.id.close)
                .setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        hideCloseHint();
                    }
                });
        SharedPrefs.getInstance().putBoolean("player_entry_close_hint", true);
        // hide the hint automatically after 10 seconds
        Observable.timer(10000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        hideCloseHint();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        hideCloseHint();
                    }
                });
        hintShowing = true;
    }

    public void hideCloseHint() {
        // Both checks make repeated calls harmless: the close button, the timer and hideEntry can
        // all call this without error.
        if (hintShowing && null != hintLayout) {
            hintLayout.setVisibility(View.GONE);
            hintLayout = null;
            hintShowing = false;
        }
    }

    public void onScroll(int scrollDist) {
        if (hintShowing || suspended) {
            return;
        }
        if (null == entryView) {
            return;
        }
        // A scroll distance of zero leaves the entry unchanged.
        if (scrollDist > 0) {
            entryView.slideOut();
        } else if (scrollDist < 0) {
            entryView.slideIn();
        }
    }

    /**
     * Sets the flag before hiding, so onScroll cannot slide the entry back in until resume is
     * called.
     */
    public void suspend() {
        suspended = true;
        hideEntry();
    }

    public void refreshEntry() {
        if (null != entryView) {
            entryView.dismiss();
        }
    }

    public void resume() {
        suspended = false;
    }

    public void hideEntry() {
        if (null != entryView) {
            entryView.slideOut();
        }
        hideCloseHint();
    }

    private static class InstanceHolder {
        private static final PlayerEntryController INSTANCE = new PlayerEntryController();
    }

}
