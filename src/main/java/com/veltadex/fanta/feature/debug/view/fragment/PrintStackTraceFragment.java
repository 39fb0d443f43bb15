/*
 * Fragment that shows a throwable's stack trace under a given title. newInstance packs the title
 * and throwable into the arguments bundle, and initView reads them back before formatting the
 * trace into a single text view.
 */
package com.veltadex.fanta.feature.debug.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;

public final class PrintStackTraceFragment extends FDFragment {

    private Throwable throwable;

    private String title;

    /**
     * Both values are stored in the arguments bundle, the throwable as a Serializable, so they
     * survive fragment recreation.
     */
    public static PrintStackTraceFragment newInstance(String title, Throwable throwable) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putSerializable("throwable", throwable);
        PrintStackTraceFragment fragment = new PrintStackTraceFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_print_stack_trace;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Without arguments both fields stay null; the title is still set with null and the text
        // view keeps its layout content.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            throwable = (Throwable) getArguments().getSerializable("throwable");
        }
        setTitle(title);
        TextView textViewStackTrace = (TextView) findView(R.id.text_view_stack_trace);
        if (throwable != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // Builds text shaped like the top section of printStackTrace: the toString line, then
            // one tab-indented "at" line per frame; causes are not included.
            stringBuilder.append(throwable.toString()).append("\n");
            for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
                stringBuilder.append("\tat ").append(stackTraceElement.toString()).append("\n");
            }
            textViewStackTrace.setText(stringBuilder.toString());
        }
    }

}
