/*
 * Handles a click on the update dialog. A forced update keeps the dialog open and shows a long
 * toast; otherwise the dialog is dismissed. In both cases the dialog's update listener, if one is
 * set, is then notified. The handler body is wrapped in an AspectJ join point so the
 * click-tracking aspect runs afterwards, even when the body throws.
 */
package com.veltadex.fanta.feature.update.view;

import android.view.View;
import android.widget.Toast;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UpdateAppDialog$2 implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        createJoinPoints();
    }

    private static void createJoinPoints() {
        Factory factory = new Factory("UpdateAppDialog.java",
                UpdateAppDialog$2.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veltadex.fanta.feature.update.view.UpdateAppDialog$2", "android.view.View", "view", "", "void"), 93);
    }

    final /* synthetic */ UpdateAppDialog dialog;

    UpdateAppDialog$2(UpdateAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // The join point is built before the handler runs and is handed to the tracking aspect
            // in the finally block, so a click is tracked whether or not the body fails.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            try {
                // With forceUpdate set the dialog cannot be closed from here, so the user gets the
                // toast as feedback instead.
                if (this.dialog.forceUpdate) {
                    Toast.makeText(this.dialog.getDialog().getContext(), "更新开始下载……", 1).show();
                } else {
                    this.dialog.dismiss();
                }
                if (this.dialog.updateListener != null) {
                    // The listener receives the dialog itself, so it can act on it; the second
                    // argument is always null from this handler.
                    this.dialog.updateListener.onUpdate(this.dialog, null);
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, rather than wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
