/*
 * A click listener that dismisses the dialog it was built with and reports every click to a
 * click-tracking aspect. The static join point is created once, when the class loads, and reused
 * for each click. The dismiss runs inside try/finally, so the aspect still runs if dismiss throws,
 * and any throwable is then passed on unchanged.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserProtocolDialog$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart;
    final UserProtocolDialog dialog;

    static {
        initJoinPoints();
    }

    UserProtocolDialog$1(UserProtocolDialog dialog) {
        this.dialog = dialog;
    }

    // Join point used by the click tracking aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("UserProtocolDialog.java", UserProtocolDialog$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veltadex.fanta.feature.history.dialog.UserProtocolDialog$1", "android.view.View", "v", "", "void"), 33);
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                dialog.dismiss();
            } finally {
                // Reporting sits in finally so the click is tracked whether or not dismiss
                // completes.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyRethrow(throwable);
        }
    }

    // Rethrows a throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
        // The unchecked cast lets a checked throwable leave onClick, which declares none, without
        // being wrapped.
        throw (T) throwable;
    }
}
