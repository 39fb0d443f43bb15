/*
 * Lets the user edit the text attached to one recorded audio segment of a question. The arguments
 * give a question id and a segment index, and the recorder turns these into the key that
 * AudioTextStore uses. The store's text for that key fills the edit box. Saving writes the edited
 * text back under the same key and then navigates back. A second button passes the current text to
 * BigBangFragment.
 */
package com.veltadex.fanta.feature.multiaudio.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.bigbang.fragment.BigBangFragment;
import com.veltadex.fanta.feature.multiaudio.manager.MultiAudioRecorder;
import com.veltadex.fanta.feature.multiaudio.manager.AudioTextStore;

public class EditAudioTextFragment extends BaseFragment {

  private String questionId;

  private int audioIndex;

  private String originalText;

  private EditText audioTextEdit;

  /**
   * The keys "question_id" and "AUDIO_INDEX" must match the ones readArguments reads back.
   */
  public static EditAudioTextFragment newInstance(String questionId, int audioIndex) {
    EditAudioTextFragment fragment = new EditAudioTextFragment();
    Bundle bundle = new Bundle();
    bundle.putString("question_id", questionId);
    bundle.putInt("AUDIO_INDEX", audioIndex);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_multi_audio_text_edit;
  }

  @Override
  protected void setupViews() {
    setupToolbar();
    // Must run before setupEditViews, because the store key is looked up from questionId and
    // audioIndex.
    readArguments();
    setupEditViews();
  }

  private void setupToolbar() {
    ((TextView) findView(R.id.toolbar_title)).setText("编辑文案");
    findView(R.id.toolbar_nav_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goBack();
      }
    });
  }

  private void goBack() {
    // Navigates back only when the fragment is attached to an activity and back presses are not
    // blocked.
    if (getActivity() != null && !isBackPressBlocked()) {
      getActivity().onBackPressed();
    }
  }

  private void readArguments() {
    Bundle bundle = getArguments();
    // With no arguments or an empty id, neither field is set, so questionId stays null and
    // audioIndex stays 0.
    if (bundle != null && !TextUtils.isEmpty(bundle.getString("question_id"))) {
      questionId = bundle.getString("question_id");
      audioIndex = bundle.getInt("AUDIO_INDEX");
    }
  }

  private void setupEditViews() {
    audioTextEdit = (EditText) findView(R.id.audio_text_edit);
    // the recorder gives the key under which the text of this audio is stored
    originalText = MultiAudioRecorder.getInstance().getTextKey(questionId, audioIndex);
    audioTextEdit.setText(AudioTextStore.getInstance().getText(originalText));

    a_save:
    {
    }
    findView(R.id.text_save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Saves under the key computed once at setup, replacing whatever text was stored there.
        AudioTextStore.getInstance().saveText(originalText, audioTextEdit.getText().toString());
        goBack();
      }
    });
    findView(R.id.text_bigbong).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes the unsaved text currently in the box, not the stored one.
        BigBangFragment.newInstance(audioTextEdit.getText().toString()).show();
      }
    });
  }

}
