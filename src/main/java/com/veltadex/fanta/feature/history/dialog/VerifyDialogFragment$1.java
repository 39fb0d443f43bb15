/*
 * A click listener that sets a boolean flag to true in PreferenceStore and reports every click to
 * a click-tracking aspect. The static join point is created once, when the class loads, and shared
 * by all clicks. The preference write runs inside try/finally, so tracking still happens if the
 * write throws. Any throwable caught around it is rethrown unchanged through sneakyRethrow, which
 * lets checked throwables pass without being declared.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

import com.veltadex.fanta.common.util.PreferenceStore;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VerifyDialogFragment$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart;
    final VerifyDialogFragment fragment;

    static {
        initJoinPoints();
    }

    VerifyDialogFragment$1(VerifyDialogFragment dialogFragment) {
        this.fragment = dialogFragment;
    }

    // Join point used by the click tracking aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("VerifyDialogFragment.java", VerifyDialogFragment$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veltadex.fanta.feature.history.dialog.VerifyDialogFragment$1", "android.view.View", "v", "", "void"), 28);
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // Only true is ever written here, so repeated clicks leave the stored flag as it
                // is, and this listener never clears it.
                PreferenceStore.getInstance().putBoolean("show_verify_dialog_yindao", true);
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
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
