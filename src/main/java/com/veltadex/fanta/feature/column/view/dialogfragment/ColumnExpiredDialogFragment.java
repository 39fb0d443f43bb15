/*
 * Shows a dialog for an expired column that offers two actions: give up or renew. newInstance
 * stores an int origin code and the Course as a Gson JSON string in the fragment arguments.
 * onCreate parses them back. onCreateView inflates the layout and wires both buttons. Each button
 * dismisses the dialog, and renewal then posts a Reference carrying the course id on
 * EventBus.RxBus so a listener elsewhere can start the renewal.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.FDDialog;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.format.EventBus;
import com.veltadex.fanta.feature.pay.model.event.Reference;

public class ColumnExpiredDialogFragment extends FDDialog {

    private static final String PARAM_FROM = "param_from";
    private static final String PARAM_COLUMN_DETAIL = "param_columnDetail";


    private int from;
    Course columnDetail;

    public static ColumnExpiredDialogFragment newInstance(int from, @Nullable Course columnDetail) {

        ColumnExpiredDialogFragment fragment = new ColumnExpiredDialogFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_FROM, from);
        // A null course is written as the JSON literal null, and Gson's fromJson in onCreate turns
        // that back into a null field, so renewal then posts nothing.
        args.putString(PARAM_COLUMN_DETAIL, new Gson().toJson(columnDetail));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A fragment created without arguments, not through newInstance, gets from = -1 and no
        // course.
        if (bundle != null) {
            from = bundle.getInt(PARAM_FROM);
            String columnDetailListJson = bundle.getString(PARAM_COLUMN_DETAIL);
            columnDetail = new Gson().fromJson(columnDetailListJson, Course.class);
        } else {
            from = -1;
            columnDetail = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The title feature must be requested before the dialog's content is set, so this runs
        // before the view is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout supply the dialog's visible
            // shape.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The anonymous listeners below reach the dismiss call and the course field through this
        // captured reference.
        final ColumnExpiredDialogFragment fragment = this;
        View view = inflater.inflate(R.layout.dialog_column_expired, container);
        TextView giveUpButton = (TextView) view.findViewById(R.id.text_view_give_up);
        TextView renewalButton = (TextView) view.findViewById(R.id.text_view_renewal);
        giveUpButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                fragment.dismiss();
            }
        });
        renewalButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Renewal dismisses first and posts only when a course was restored, using its id
                // as the Reference payload.
                fragment.dismiss();
                if (fragment.columnDetail != null) {
                    EventBus.RxBus.post(new Reference(fragment.columnDetail.getId()));
                }
            }
        });
        return view;
    }


    /**
     * The view creation as ColumnExpiredDialogFragmentInvoker runs it around onCreateView.
     */
    static View createDialogView(ColumnExpiredDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        // Delegates straight to onCreateView, so the result is the same inflated and wired view.
        return fragment.onCreateView(inflater, container, savedInstanceState);
    }
}
