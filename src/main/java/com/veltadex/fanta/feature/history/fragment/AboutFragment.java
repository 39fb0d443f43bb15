/*
 * Builds the About screen: a toolbar whose back button hands off to the activity's back handling,
 * a title, a version label and body text. The body text comes from ApiHostConfig when that is
 * non-empty and from a string resource otherwise. Each run of setupViews records a page view with
 * Analytics. onResume is wrapped so that a fragment-tracking aspect hears of each resume after the
 * superclass call.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.config.ApiHostConfig;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class AboutFragment extends BaseFragment {
    /**
     * Created once in the static initializer and reused by every onResume call to describe that
     * method to the aspect.
     */
    private static JoinPoint.StaticPart onResumeStaticPart = null;

    static {
        initJoinPoints();
    }

    // Join point used by the fragment tracking aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("AboutFragment.java", AboutFragment.class);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.history.fragment.AboutFragment", "", "", "", "void"), 63);
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void setupViews() {
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                // getActivity returns null once the fragment is detached, so a click arriving late
                // is ignored instead of failing.
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("关于");
        ((TextView) findView(R.id.text_view_version_name)).setText(String.format("V%s", "2.12.1"));
        TextView textViewAbout = (TextView) findView(R.id.text_view_about);
        String myInfoAbout = ApiHostConfig.getAboutText();
        // TextUtils.isEmpty treats null and the empty string alike, so either one falls back to
        // the bundled resource text.
        if (!TextUtils.isEmpty(myInfoAbout)) {
            textViewAbout.setText(myInfoAbout);
        } else {
            textViewAbout.setText(R.string.fenda_about);
        }
        openAboutPage();
    }

    private void openAboutPage() {
        Analytics.getInstance().trackPage(getActivity(), "关于");
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            try {
                super.onResume();
            } finally {
                // Being in finally, the aspect hears of the resume even if super.onResume throws.
                // The throwable is then rethrown unchanged.
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyRethrow(throwable);
        }
    }

    // Rethrows a throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
