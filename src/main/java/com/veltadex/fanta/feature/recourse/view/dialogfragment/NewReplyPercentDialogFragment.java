/*
 * Notice dialog that picks one of two layouts from a source string and closes when its known
 * button is clicked. newInstance stores the source in the arguments, and getLayoutId reads it back
 * from there before choosing. initViews removes the title, clears the window background and
 * attaches a listener that dismisses the dialog and reports the click to the analytics aspect.
 */
package com.veltadex.fanta.feature.recourse.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Layout choice rests on the source stored in the fragment arguments, so each instance keeps its
 * own layout, also after the dialog is recreated.
 */
public class NewReplyPercentDialogFragment extends FDDialogFragment {

    private static final String ARG_SOURCE = "source";
    private String source;
    private String improveSource = "from_improve_percent";
    private final String fiveQuestionSource = "from_five_question";

    public static NewReplyPercentDialogFragment newInstance(String from) {
        NewReplyPercentDialogFragment fragment = new NewReplyPercentDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, from);
        fragment.setArguments(args);
        // The field is also set directly, but getLayoutId overwrites it from the arguments
        // whenever they exist.
        fragment.source = from;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        if (getArguments() != null) {
            // The source is read again here because a recreated instance starts with source null,
            // while the arguments Bundle is restored.
            source = getArguments().getString(ARG_SOURCE);
        }
        // Calling equals on the constant keeps a null source safe. "from_five_question" selects
        // the five-question layout, and null or any other value, such as "from_improve_percent",
        // selects the improve-speed layout.
        if (fiveQuestionSource.equals(source)) {
            return R.layout.dialog_five_question_notice;
        }else {
            return R.layout.dialog_improve_speed_notice;
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findView(R.id.known).setOnClickListener(new KnownClickListener(this));
    }

    // Dismisses the dialog and reports the click to the analytics aspect through a join point.
    private static class KnownClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint = null;
        private final NewReplyPercentDialogFragment fragment;

        static {
            initClickJoinPoint();
        }

        KnownClickListener(NewReplyPercentDialogFragment fragment) {
            this.fragment = fragment;
        }

        private static void initClickJoinPoint() {
            Factory factory;
            clickJoinPoint = (factory = new Factory("NewReplyPercentDialogFragment.java", KnownClickListener.class))
                    .makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                    "com.veltadex.fanta.feature.recourse.view.dialogfragment.NewReplyPercentDialogFragment$1",
                    "android.view.View", "v", "", "void"), 46);
        }

        @Override
        public void onClick(View v) {
            try {
                // The join point is created before dismiss and reported in finally, so the aspect
                // sees the click even if dismiss throws. Any throwable is then rethrown unchanged.
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                try {
                    fragment.dismiss();
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
