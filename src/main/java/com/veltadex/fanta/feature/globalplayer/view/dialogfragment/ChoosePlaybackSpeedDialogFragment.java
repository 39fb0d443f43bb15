/*
 * Shows a full-width, bottom-anchored dialog that lists four playback speeds as radio buttons and
 * preselects the one equal to the player's current speed. Checking a button sets that speed on the
 * shared PlayerController and closes the dialog. onCreateView does not inflate directly: it packs
 * its arguments and a join point into a closure for the analytics aspect, which then calls the
 * static createView to inflate the layout and run setupViews. The checked-change listener reports
 * each change to a second aspect in a finally block, so the report is made even when setting the
 * speed throws.
 */
package com.veltadex.fanta.feature.globalplayer.view.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.LoggingDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.RadioGroupOnCheckedChangeAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 「选择播放倍速」对话框的实现类
 */
public final class ChoosePlaybackSpeedDialogFragment extends LoggingDialogFragment {

    /**
     * speedValues, speedLabels and radioButtonIds are parallel arrays: index i of each describes
     * one option, so all three must keep the same length and order.
     */
    private final float[] speedValues = new float[]{
            1.0f, 1.25f, 1.5f, 2.0f
    };

    private final String[] speedLabels = new String[] {
            "1倍速", "1.25倍速", "1.5倍速", "2倍速"
    };

    private final int[] radioButtonIds = new int[] {
            R.id.radio_button_0,
            R.id.radio_button_1,
            R.id.radio_button_2,
            R.id.radio_button_3
    };

    @NonNull
    public static ChoosePlaybackSpeedDialogFragment newInstance() {
        return new ChoosePlaybackSpeedDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme while dropping the title bar.
        this.setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Any Throwable from the aspect, checked or not, passes through sneakyThrow unwrapped,
            // since onCreateView cannot declare checked exceptions.
            return (View) FragmentAspectj.aspectOf().fragmentOnCreateViewMethod(new ChoosePlaybackSpeedCreateViewClosure(new Object[]{this, inflater, container, savedInstanceState, Factory.makeJP(onCreateViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState})}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static so the closure can call it with the fragment passed in as target.
     */
    static final View createView(ChoosePlaybackSpeedDialogFragment target, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint jp) {
        final View view = inflater.inflate(R.layout.dialog_fragment_choose_playback_speed, container, false);
        target.setupViews(view);
        return view;
    }

    private void setupViews(@NonNull View view) {
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_playback_speed);
        final TextView closeDialogTextView = (TextView) view.findViewById(R.id.text_view_close_dialog);
        // Setup the radio group.
        final float speed = PlayerController.getInstance().getSpeed();
        // One button is inflated per speed; its id comes from radioButtonIds so the listener can
        // map a checked id back to an index.
        for (int i = 0; i < speedValues.length; ++i) {
            final RadioButton radioButton = (RadioButton) ViewInflater.inflate(R.layout.radio_button_playback_speed, radioGroup, false);
            radioButton.setId(radioButtonIds[i]);
            radioButton.setText(speedLabels[i]);
            // Exact float match, so a player speed outside the list (say 1.1) leaves every button
            // unchecked. Buttons are checked before the listener is attached, so preselection
            // calls neither setSpeed nor dismiss.
            radioButton.setChecked(Float.compare(speed, speedValues[i]) == 0);
            radioGroup.addView(radioButton);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Join point of onCheckedChanged reported to the analytics aspect.
            private final JoinPoint.StaticPart onCheckedChangedJoinPoint;

            {
                Factory factory = new Factory("ChoosePlaybackSpeedDialogFragment.java", getClass());
                onCheckedChangedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.veltadex.fanta.feature.globalplayer.view.dialogfragment.ChoosePlaybackSpeedDialogFragment$1", "android.widget.RadioGroup:int", "radioGroup:checkedRadioButtonId", "", "void"), 87);
            }

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                try {
                    // The join point is made before the work so the finally block below can report
                    // it.
                    final JoinPoint joinPoint = Factory.makeJP(onCheckedChangedJoinPoint, this, this, radioGroup, Conversions.intObject(checkedId));
                    try {
                        for (int i = 0; i < radioButtonIds.length; ++i) {
                            // An id not in radioButtonIds, such as -1 after the group is cleared,
                            // matches nothing, so the speed is kept and the dialog stays open.
                            if (checkedId == radioButtonIds[i]) {
                                PlayerController.getInstance().setSpeed(speedValues[i]);
                                dismiss();
                                break;
                            }
                        }
                    } finally {
                        // Runs whether the speed change succeeded or threw.
                        RadioGroupOnCheckedChangeAspectj.aspectOf().onCheckedChangedAOP(joinPoint);
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }
        });
        // Setup the close button.
        closeDialogTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing waits until onStart, when the dialog window exists; getDialog and
        // getWindow can each be null, for instance when the fragment is not shown as a dialog.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams params = window.getAttributes();
                params.width  = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
                // A transparent window background lets the layout's own background show instead of
                // the default dialog frame.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Set once by the static initializer below; every onCreateView call builds its own join point
     * from it.
     */
    private static JoinPoint.StaticPart onCreateViewJoinPoint;
    private static void initJoinPoints() {
        Factory factory = new Factory("ChoosePlaybackSpeedDialogFragment.java", ChoosePlaybackSpeedDialogFragment.class);
        onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.veltadex.fanta.feature.globalplayer.view.dialogfragment.ChoosePlaybackSpeedDialogFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 63);
    }

    static {
        // Runs at class load, before any instance's onCreateView can read the join point.
        initJoinPoints();
    }

}
