/*
 * Decides whether to show the open-ad dialog on a fragment's host activity. When it does not, it
 * posts a CouponConfig on RxBus so the coupon popup can show instead. launch fetches the first ad,
 * then checks the fragment and activity state, the ad's type, and its version against the one
 * stored in SharedPrefs, and either reuses or creates the dialog tagged "OpenAdDialogFragment".
 * The dialog calls handleAd when it is tapped or closed, which stores a newer version so launch
 * skips that ad next time. showHomepageAd hands a tapped ad to HomepageJump.
 */
package com.veltadex.fanta.feature.openad.launch;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.custom.OpenAd;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CouponConfig;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.homepage.logic.helper.HomepageJump;
import com.veltadex.fanta.feature.openad.data.OpenAdRepository;
import com.veltadex.fanta.feature.openad.view.dialogfragment.OpenAdDialogFragment;

import rx.functions.Action1;

public final class OpenAdLauncher {

    private static final String TAG = "a";

    static String getTag() {
        return TAG;
    }

    /**
     * dismissable is passed unchanged into both CouponConfig posts. On an error, the doOnError
     * hook logs the message and posts the coupon config before IgnoreThrowableAction receives the
     * error.
     */
    public static void launch(@NonNull final Fragment fragment, final boolean dismissable) {
        OpenAdRepository
                .fetchFirstOpenAd()
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DebugLog.debugTag(getTag(), throwable.getMessage());
                        RxBus.post(new CouponConfig(true, dismissable));
                    }
                })
                .subscribe(new Action1<OpenAd>() {
                    @Override
                    public void call(final OpenAd ad) {
                        // The ad arrives asynchronously. If by then the fragment is no longer
                        // resumed and visible, or has no activity, nothing is shown and no coupon
                        // is posted either.
                        if (!fragment.isResumed() || !fragment.isVisible()) {
                            return;
                        }
                        final FragmentActivity activity = fragment.getActivity();
                        if (null == activity) {
                            return;
                        }
                        // 页面已有其他弹层时不展示开屏广告
                        if (activity instanceof GKActivity &&
                                null != ((GKActivity) activity).getPendingPopup()) {
                            return;
                        }
                        // needShowCoupon stays false only when the dialog is shown or updated.
                        // Every other outcome below falls back to the coupon: no ad, the display
                        // flag off, an unlisted type, or a missing or not newer version.
                        boolean needShowCoupon = false;
                        if (null != ad && ad.getShouldDisplay()) {
                            final String type = ad.getType();
                            // Only these type strings are eligible for the dialog; a null type
                            // fails every equals check and falls back to the coupon.
                            if ("question".equals(type) || "responder".equals(type) || "ad".equals(type) ||
                                    "image".equals(type) || "talk".equals(type) || "tag".equals(type) ||
                                    "recourse_home_page".equals(type) || "question_album".equals(type) ||
                                    "recourse_tag".equals(type) || "speech_detail".equals(type) ||
                                    "speech_list".equals(type) || "headline_detail".equals(type) ||
                                    "headline_list".equals(type) || "topic_detail".equals(type) ||
                                    "all_topic_list".equals(type) || "column_detail".equals(type) ||
                                    "speech_album".equals(type) || "subscribe_column".equals(type) ||
                                    "course_detail".equals(type) || "coursera_course".equals(type) ||
                                    "class_detail".equals(type) || "knowledge_tags".equals(type) ||
                                    "miniprogram".equals(type)) {
                                final int savedAdVersion = getSavedAdVersion();
                                final Integer version = ad.getVersion();
                                // The saved version defaults to -1, so the first ad with version 0
                                // or higher qualifies. For example, with saved 3, incoming 4 shows
                                // the dialog, while incoming 3 posts the coupon.
                                if (null != version && version > savedAdVersion) {
                                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                    // Inside this block, fragment is whatever is registered under
                                    // the dialog tag, not the launch argument it shadows.
                                    Fragment fragment = fragmentManager.findFragmentByTag("OpenAdDialogFragment");
                                    // An existing dialog is reused by swapping in the new ad, so
                                    // no second dialog is stacked. Any other fragment under the
                                    // same tag is removed in the same transaction that shows the
                                    // new dialog.
                                    if (null != fragment && fragment instanceof OpenAdDialogFragment) {
                                        ((OpenAdDialogFragment) fragment).setAd(ad);
                                    } else {
                                        FragmentTransaction ft = fragmentManager.beginTransaction();
                                        if (null != fragment) {
                                            ft.remove(fragment);
                                        }
                                        OpenAdDialogFragment openAdFragment = OpenAdDialogFragment.newInstance(ad);
                                        openAdFragment.show(ft, "OpenAdDialogFragment");
                                    }
                                } else {
                                    needShowCoupon = true;
                                }
                            } else {
                                needShowCoupon = true;
                            }
                        } else {
                            needShowCoupon = true;
                        }
                        if (needShowCoupon) {
                            RxBus.post(new CouponConfig(true, dismissable));
                        }
                    }
                }, new IgnoreThrowableAction());
    }

    /**
     * Returns -1 while no ad version has been stored.
     */
    private static int getSavedAdVersion() {
        return SharedPrefs.getInstance().getInt("open_ad_version", -1);
    }

    private static void saveAdVersion(final int version) {
        SharedPrefs.getInstance().putInt("open_ad_version", version);
    }

    /**
     * Only raises the stored version, never lowers it, and a null version leaves the store
     * unchanged. After this call, launch falls back to the coupon for the same version.
     */
    public static void handleAd(@NonNull final OpenAd ad) {
        int savedAdVersion = getSavedAdVersion();
        Integer version = ad.getVersion();
        if (null != version && version > savedAdVersion) {
            saveAdVersion(version);
        }
    }

    public static void showHomepageAd(@NonNull final OpenAd ad) {
        HomepageJump.openAd(ad);
    }
}
