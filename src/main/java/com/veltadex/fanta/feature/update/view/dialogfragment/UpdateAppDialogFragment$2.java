package com.veltadex.fanta.feature.update.view.dialogfragment;

import android.view.View;
import android.widget.Toast;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UpdateAppDialogFragment$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final UpdateAppDialogFragment fragment;

    static {
        // Runs once at class load so the static part exists before the first click.
        initStaticPart();
    }

    UpdateAppDialogFragment$2(UpdateAppDialogFragment updateAppDialogFragment) {
        this.fragment = updateAppDialogFragment;
    }

    // Describes the onClick execution for the click tracking aspect
    private static void initStaticPart() {
        Factory factory = new Factory("UpdateAppDialogFragment.java", UpdateAppDialogFragment$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veltadex.fanta.feature.update.view.dialogfragment.UpdateAppDialogFragment$2", "android.view.View", "view", "", "void"), 96);
    }

    @Override
    public void onClick(View view) {
        // The join point is built before the body so the finally block can always report the
        // click.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        try {
            // A forced update keeps the dialog open and only shows a toast; otherwise the dialog
            // closes first.
            if (this.fragment.forceUpdate) {
                Toast.makeText(this.fragment.getDialog().getContext(), "更新开始下载……", Toast.LENGTH_LONG).show();
            } else {
                this.fragment.dismissAllowingStateLoss();
            }
            if (this.fragment.updateClickListener != null) {
                // The listener always receives null as its second argument here.
                this.fragment.updateClickListener.onUpdateClicked(this.fragment, null);
            }
        } finally {
            // This runs in finally, so the click is tracked even if the body throws.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
