/*
 * Test screen for speech recognition. Two buttons start and stop recording, and each recognised
 * text chunk is appended to a builder and shown in a text view. The shared SpeechManager singleton
 * is initialised and prepared in onResume, released in onStop, and has its result listener cleared
 * in onDestroy, so a resume after a stop sets it up again. Starting and stopping recording also
 * starts and stops ServiceManager alongside listening. Button clicks and onResume run inside
 * AspectJ join points, with the tracking aspects called in finally blocks after the real work.
 */
package com.veltadex.fanta.feature.xunfeiaudio;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.xunfeiaudio.model.RecognitionResult;
import com.veltadex.fanta.service.ServiceManager;
import com.iflytek.cloud.SpeechError;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class XunfeiAudioTestFragment extends BaseFragment {

    /**
     * Static description of onResume, built once at class load and reused to create a fresh join
     * point on every call.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint = null;

    static {
        createJoinPoints();
    }

    private static void createJoinPoints() {
        Factory factory = new Factory(
                "XunfeiAudioTestFragment.java", XunfeiAudioTestFragment.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.xunfeiaudio.XunfeiAudioTestFragment", "", "", "", "void"), 69);
    }

    TextView showTextView;
    /**
     * Nothing here clears this builder, so text from successive recordings accumulates rather than
     * replacing earlier results.
     */
    StringBuilder resultBuilder;

    @Override
    protected int getLayoutId() {
        return R.layout.fanta_fragment_fanta_xunfeiaudio;
    }

    @Override
    protected void initViews() {
        // The builder and text view must exist before the result listener below is registered,
        // since onResult uses both.
        resultBuilder = new StringBuilder();
        showTextView = (TextView) findView(R.id.show_text);

        // Start button: the click runs startRecording, then the tracking aspect runs in finally
        // even if recording fails to start.
        findView(R.id.start_record).setOnClickListener(new View.OnClickListener() {

            private static JoinPoint.StaticPart onClickJoinPoint = null;

            static {
                createJoinPoints();
            }

            private static void createJoinPoints() {
                Factory factory = new Factory(
                        "XunfeiAudioTestFragment.java",
                        XunfeiAudioTestFragment.class);
                onClickJoinPoint = factory.makeSJP(
                        "method-execution",
                        factory.makeMethodSig("1", "onClick",
                                "com.veltadex.fanta.feature.xunfeiaudio.XunfeiAudioTestFragment$1",
                                "android.view.View", "v", "", "void"), 42);
            }

            @Override
            public void onClick(View v) {
                try {
                    JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint,
                            this, this, v);
                    try {
                        startRecording();
                    } finally {
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });

        // Stop button: mirrors the start button but runs stopRecording.
        findView(R.id.stop_record).setOnClickListener(new View.OnClickListener() {

            private static JoinPoint.StaticPart onClickJoinPoint = null;

            static {
                createJoinPoints();
            }

            private static void createJoinPoints() {
                Factory factory = new Factory(
                        "XunfeiAudioTestFragment.java",
                        XunfeiAudioTestFragment.class);
                onClickJoinPoint = factory.makeSJP(
                        "method-execution",
                        factory.makeMethodSig("1", "onClick",
                                "com.veltadex.fanta.feature.xunfeiaudio.XunfeiAudioTestFragment$2",
                                "android.view.View", "v", "", "void"), 49);
            }

            @Override
            public void onClick(View v) {
                try {
                    JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint,
                            this, this, v);
                    try {
                        stopRecording();
                    } finally {
                        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });

        // The singleton keeps this listener beyond initViews, which is why onDestroy sets it back
        // to null.
        SpeechManager.getInstance().setResultListener(new SpeechResultListener() {
            @Override
            public void onError(SpeechError error) {

            }

            @Override
            public void onResult(RecognitionResult recognitionResult) {
                // Appends rather than replaces, so the view shows everything recognised so far;
                // for example, results "hel" then "lo" display "hello".
                resultBuilder.append(recognitionResult.getText());
                showTextView.setText(resultBuilder.toString());

            }
        });
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            try {
                super.onResume();
                // Runs on every resume because onStop releases the manager, and it must be set up
                // again before recording. init receives the application context, which outlives
                // the fragment, while prepare receives the fragment's own context.
                SpeechManager.getInstance().init(getContext().getApplicationContext());
                SpeechManager.getInstance().prepare(getContext());
            } finally {
                // Tracking runs after super.onResume and the manager setup, even if either throws.
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void startRecording() {
        // Starts the service first and then listening; both calls go through singletons, so the
        // fragment keeps no recording state of its own.
        ServiceManager.getInstance().start(getContext());
        SpeechManager.getInstance().startListening();
    }

    public void stopRecording() {
        // Stops in the reverse role order from startRecording: the service first, then listening.
        ServiceManager.getInstance().stop();
        SpeechManager.getInstance().stopListening();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Releasing here means leaving the screen frees the recogniser; onResume re-initialises it
        // when the screen returns.
        SpeechManager.getInstance().release();
    }

    @Override
    public void onDestroy() {
        // The singleton would otherwise keep the listener, and with it this fragment and its views.
        SpeechManager.getInstance().setResultListener(null);
        super.onDestroy();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
