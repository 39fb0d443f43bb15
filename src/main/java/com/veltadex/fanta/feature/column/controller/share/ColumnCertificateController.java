/*
 * Opens a course certificate dialog, either when showCertificate is called directly or when a
 * PostCountEvent arrives on the bus. Such an event counts only if its post count equals this
 * fragment's position. The constructor subscribes at once, bound to the fragment's lifecycle.
 * canShowCertificate delegates the visibility decision to ColumnStateChecks using the column's
 * detail and certificate. Each time the dialog opens it gets a newly built referrer tracker with
 * the certificate scene and, when someone is logged in, the content and owner data.
 */
package com.veltadex.fanta.feature.column.controller.share;

import android.support.annotation.NonNull;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.column.controller.util.ColumnStateChecks;
import com.veltadex.fanta.feature.column.model.event.PostCountEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.column.view.dialogfragment.ColumnCertificateDialogFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 查看课程证书的业务操作控制类
 */
public final class ColumnCertificateController extends FragmentPresenter {

    private final ColumnModel column;
    private final ReferrerTracker shareContent;

    public ColumnCertificateController(@NonNull FDFragment fragment,
                                       @NonNull ColumnModel column,
                                       @NonNull ReferrerTracker shareContent) {
        super(fragment);
        this.column = column;
        this.shareContent = shareContent;
        // Subscribing here ties the event listening to this controller's creation and to the
        // fragment's lifecycle.
        observeShareEvents();
    }

    private void observeShareEvents() {
        FDFragment fragment = getFragment();
        // With no fragment, no subscription is made and bus events never open the dialog; direct
        // calls to showCertificate still work.
        if (fragment == null) return;
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(PostCountEvent.class))
                .filter(new Func1<PostCountEvent, Boolean>() {
                    @Override
                    public Boolean call(PostCountEvent event) {
                        // Only a matching event triggers the dialog: a fragment at position 2
                        // reacts to a post count of 2 and ignores every other count.
                        return getFragmentPosition() == event.getPostCount();
                    }
                })
                .subscribe(new Action1<PostCountEvent>() {
                    @Override
                    public void call(PostCountEvent event) {
                        showCertificate();
                    }
                }, new IgnoreThrowableAction()));
    }

    public boolean canShowCertificate() {
        return ColumnStateChecks.isShowable(column.getColumnDetail(), column.getCertificate());
    }

    /**
     * Expects the column detail and the certificate to be non-null, since
     * getCertificate().getUrl() and course.getName() are called on them directly.
     */
    public void showCertificate() {
        final Course course = column.getColumnDetail();
        ColumnCertificateDialogFragment
                .newInstance(column.getCertificate().getUrl(), course.getName(), prepareShareContent(course))
                .showByTag("ShareCertificateDialog");
    }

    /**
     * Builds the certificate's own tracker, so the page's shared tracker keeps its scene.
     */
    private ReferrerTracker prepareShareContent(Course course) {
        final ReferrerTracker referrerTracker = new ReferrerTracker();
        referrerTracker.setScene("社区", "证书");
        // With no logged-in account, the tracker carries only the scene; content and owner stay
        // unset.
        final Expert account = AccountManager.getInstance().getAccount();
        if (account != null) {
            referrerTracker.setContentIdAndName(account.getId(), account.getNickname());
            referrerTracker.setContentIdAndName(course.getId(), course.getName());
            referrerTracker.setOwnerIdAndName(safeGetId(course), safeGetTitle(course));
        }
        return referrerTracker;
    }

    /**
     * Returns null instead of throwing when the course or its accessor fails, for example on a
     * null course.
     */
    private Integer safeGetId(Course column) {
        try {
            return column.getAccountId();
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * A course with no account throws a NullPointerException on the chained call, which is caught
     * and returned as null.
     */
    private String safeGetTitle(Course column) {
        try {
            return column.getAccount().getNickname();
        } catch (final Exception e) {
            return null;
        }
    }
}
