/*
 * Shows a dialog of fixed lines, three of which are shown or hidden by flags. newInstance stores
 * the flags in the arguments bundle, and the view-building step reads them back when the view is
 * created. The close button uses a static listener class. On each click it builds a join point,
 * dismisses the fragment, and then always reports the click to the ViewOnClickListenerAspectj
 * aspect.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.veltadex.fanta.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Explains what asking this respondent costs: the lines for inquiries and for free answers within
 * 30 minutes show only when the respondent has them on.
 */
public class IncomeDescribeDialogFragment extends DialogFragment {

    /**
     * Keys for the arguments bundle; newInstance and onCreateViewAroundBody must use the same
     * ones.
     */
    private static final String KEY_RECEIVE_INQUIRY = "is-receive-inquiry";
    private static final String KEY_ANSWER_FREE = "is-answer-free";
    private static final String KEY_SETTING = "setting";

    /**
     * The flags travel in the arguments rather than in fields, so they are still there when the
     * fragment is recreated from saved state.
     */
    public static IncomeDescribeDialogFragment newInstance(boolean isReceiveInquiry, boolean isAnswerFree, boolean setting) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_RECEIVE_INQUIRY, isReceiveInquiry);
        args.putBoolean(KEY_ANSWER_FREE, isAnswerFree);
        args.putBoolean(KEY_SETTING, setting);
        IncomeDescribeDialogFragment fragment = new IncomeDescribeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hands the real work to the static body and passes null as the join point, which the body
        // never reads.
        return onCreateViewAroundBody(this, inflater, container, savedInstanceState, null);
    }

    static View onCreateViewAroundBody(IncomeDescribeDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState, JoinPoint joinPoint) {
        View view = inflater.inflate(R.layout.dialog_income_describe, container, false);
        Bundle args = fragment.getArguments();
        // With no arguments all three flags read as false, so all three optional lines are hidden.
        boolean receiveInquiry = args != null && args.getBoolean(KEY_RECEIVE_INQUIRY);
        boolean answerFree = args != null && args.getBoolean(KEY_ANSWER_FREE);
        boolean setting = args != null && args.getBoolean(KEY_SETTING);
        view.findViewById(R.id.text_view_inquiry).setVisibility(receiveInquiry ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.text_view_free_in_30).setVisibility(answerFree ? View.VISIBLE : View.GONE);
        // The setting flag controls a third line, separate from the two per-respondent lines.
        view.findViewById(R.id.text_view_open_right).setVisibility(setting ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.text_view_know).setOnClickListener(new DismissClickListener(fragment));
        return view;
    }

    /**
     * Static, so it holds the fragment only through its own field and carries no hidden outer
     * reference.
     */
    private static final class DismissClickListener implements View.OnClickListener {
      // Static part of the click join point reported to the analytics aspect
      private static JoinPoint.StaticPart onClickStaticPart = null;
      final IncomeDescribeDialogFragment fragment;

      static {
        // Runs once, when the class loads, so every click reuses the same static part.
        initStaticPart();
      }

      private static void initStaticPart() {
        Factory factory = new Factory("IncomeDescribeDialogFragment.java", DismissClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick",
                "com.veltadex.fanta.feature.history.view.dialogfragment.IncomeDescribeDialogFragment$1",
                "android.view.View", "v", "", "void"), 99);
      }

      DismissClickListener(IncomeDescribeDialogFragment fragment) {
        this.fragment = fragment;
      }

      @Override
      public void onClick(View view) {
        try {
          // A new join point is made for each click, from this listener and the clicked view.
          JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
          try {
            fragment.dismiss();
          } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
          }
        } catch (Throwable undeclared) {
          // Passes on any throwable unchanged, without wrapping it, though onClick declares no
          // checked exceptions.
          throw sneakyThrow(undeclared);
        }
      }

      // Rethrows a checked throwable without declaring it
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
      }
    }
}
