/*
 * Lets the user edit a dictation result before it is stored. The text and audio path come from the
 * arguments written by newInstance. On confirm the screen pops itself, then one of two things
 * happens. When fromSpeech is set, a new XunfeiResult goes into the XunfeiResultStore singleton
 * and the result list opens. Otherwise the stored result is updated, and a SingleText carrying the
 * audio path is posted if the update returns true. Back and cancel pop two back-stack entries for
 * a speech result and one entry otherwise.
 */
package com.veltadex.fanta.feature.xunfei.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;
import com.veltadex.fanta.feature.xunfei.pair.SingleText;
import com.veltadex.fanta.feature.xunfei.store.XunfeiResultStore;

/**
 * 用于编辑语音识别原始结果的Fragment。
 */
public final class XunfeiEditResultFragment extends FDFragment implements Cancelable {

    private EditText editText;

    private String resultText;
    /**
     * Goes into the XunfeiResult in both confirm branches and is the payload of the SingleText
     * event.
     */
    private String audioPath;
    /**
     * Chooses add or update on confirm and how many entries onBackPressed pops; false when
     * arguments are missing.
     */
    private boolean fromSpeech;

    public static XunfeiEditResultFragment newInstance(boolean fromSpeech, String result,
                                                       String audioPath) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("from_speech_recognizer", fromSpeech);
        bundle.putString("result", result);
        bundle.putString("audio_path", audioPath);
        final XunfeiEditResultFragment fragment = new XunfeiEditResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            fromSpeech = arguments.getBoolean("from_speech_recognizer");
            resultText = arguments.getString("result");
            audioPath = arguments.getString("audio_path");
        } else {
            fromSpeech = false;
            resultText = null;
            audioPath = null;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 文本
        editText = (EditText) findView(R.id.edit_text_result);
        // Prefills the field with the passed text; a null text gives an empty field.
        editText.setText(resultText);
        // 取消
        findView(R.id.text_view_cancel).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                XunfeiEditResultFragment.this.onBackPressed();
            }
        });
        // 确认
        findView(R.id.text_view_confirm).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Popping happens before the store is changed and before any follow-up screen or
                // event is posted.
                XunfeiEditResultFragment.this.onBackPressed();
                if (fromSpeech) { // 如果来自语音识别
                    // 储存识别结果
                    XunfeiResultStore.getInstance().addResult(
                            new XunfeiResult(
                                    editText.getText().toString(),
                                    audioPath));
                    // 打开结果列表
                    XunfeiResultListFragment.newInstance().postEventWithoutContext();
                } else { // 来自编辑
                    // The result is rebuilt from the edited text and the same audio path; a false
                    // return posts no event.
                    final boolean ret = XunfeiResultStore.getInstance().updateResult(
                            new XunfeiResult(
                                    editText.getText().toString(),
                                    audioPath));
                    if (ret) {
                        RxBus.post(new SingleText(audioPath));
                    }
                }
            }
        });
    }

    /**
     * Always reports the press as handled, popping two entries for a speech result and one for an
     * edit.
     */
    @Override
    public boolean onBackPressed() {
        if (fromSpeech) {
            popBackStack(2);
        } else {
            popBackStack(1);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xunfei_edit_result;
    }

}
