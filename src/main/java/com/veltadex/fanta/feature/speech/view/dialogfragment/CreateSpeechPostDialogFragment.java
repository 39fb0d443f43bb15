/*
 * Bottom dialog for writing a post on one speech, with an anonymous checkbox. Unsent text is kept
 * as a per-speech draft inside a JSON list stored in SharedPrefs. loadDrafts fills the editor when
 * the views are set up. saveDraft runs on every onPause and after a successful submit, where the
 * submitted flag makes it delete that speech's draft instead. Submitting checks the trimmed text,
 * calls PostApi off the main thread, then posts a SpeechDataEvent on RxBus and dismisses.
 */
package com.veltadex.fanta.feature.speech.view.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.AnonymousContent;
import com.veltadex.api.model4.Reply;
import com.veltadex.api.service3.PostApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.CreateSpeechPostDraft;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.speech.payload.SpeechDataEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发表小讲圈浮层。
 */
public final class CreateSpeechPostDialogFragment extends BaseConfirmDialogFragment {

    private static final String ARG_SPEECH_ID = "arg_speech_id";

    private String speechId;
    private EditText contentEdit;
    private CheckBox anonymousCheckBox;
    /**
     * True from onCreate until the first onResume, so the keyboard opens automatically once per
     * fragment instance rather than on every resume.
     */
    private boolean needsFocus;

    public static CreateSpeechPostDialogFragment newInstance(String speechId) {
        final Bundle args = new Bundle();
        args.putString(ARG_SPEECH_ID, speechId);
        CreateSpeechPostDialogFragment dialogFragment = new CreateSpeechPostDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments speechId is null, and then no stored draft matches it, so nothing is
        // restored.
        Bundle args = getArguments();
        if (args != null) {
            this.speechId = args.getString(ARG_SPEECH_ID);
        } else {
            this.speechId = null;
        }
        this.needsFocus = true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both close paths hide the soft keyboard that onResume may have opened, but only while
        // the fragment still has an activity and a view.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                // 取消时，需隐藏键盘
                if (CreateSpeechPostDialogFragment.this.getActivity() != null && CreateSpeechPostDialogFragment.this.getView() != null) {
                    InputMethodManager imm = (InputMethodManager) CreateSpeechPostDialogFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(CreateSpeechPostDialogFragment.this.getView().getWindowToken(), 0);
                }
                super.cancel();
            }

            @Override
            public void dismiss() {
                // 消失时，需隐藏键盘
                if (CreateSpeechPostDialogFragment.this.getActivity() != null && CreateSpeechPostDialogFragment.this.getView() != null) {
                    InputMethodManager imm = (InputMethodManager) CreateSpeechPostDialogFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(CreateSpeechPostDialogFragment.this.getView().getWindowToken(), 0);
                }
                super.dismiss();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(window.getAttributes());
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsFocus) {
            this.needsFocus = false;
            // needsFocus is cleared before posting, so later resumes skip this. The 500 ms delay
            // posted on contentEdit runs the keyboard request on the main thread a moment after
            // resume.
            contentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(getActivity(), contentEdit);
                }
            }, 500);
        }
    }

    /**
     * The null check covers toasts fired from the network callback after the fragment has lost its
     * activity.
     */
    private void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        hideButtonArea();
        setupViews(contentView);
    }

    private void setupViews(View rootView) {
        // Each view is kept both in a field and in a local. The listeners below capture locals
        // such as submitView and contentCapacityView, while saveDraft and getContent use the
        // fields.
        EditText contentEdit = this.contentEdit = (EditText) rootView.findViewById(R.id.edit_text_speech_post_content);
        CheckBox anonymousCheckBox = this.anonymousCheckBox = (CheckBox) rootView.findViewById(R.id.check_box_is_anonymous);
        TextView cancelView = (TextView) rootView.findViewById(R.id.text_view_cancel);
        TextView submitView = (TextView) rootView.findViewById(R.id.text_view_submit);
        TextView contentCapacityView = (TextView) rootView.findViewById(R.id.text_view_speech_post_content_capacity);
        cancelView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View clickedView) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View clickedView) {
                // Validation uses the trimmed text, so all-blank input counts as empty. Fewer than
                // 15 characters after trimming is refused: "  hello  " is 5 characters.
                String content = CreateSpeechPostDialogFragment.this.contentEdit.getEditableText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(getActivity(), "内容不能为空！");
                    return;
                }
                if (content.length() < 15) {
                    showToast(getActivity(), "内容须15字以上！");
                    return;
                }
                // Submit stays disabled while the request runs so repeat taps cannot send twice;
                // doOnTerminate turns it back on after success or error.
                submitView.setEnabled(false);
                AnonymousContent body = new AnonymousContent();
                body.setContent(content);
                body.setAnonymous(anonymousCheckBox.isChecked());
                // The request runs on the io scheduler and its result is handled on the main
                // thread, where views and toasts are touched; errors go to ToastHttpErrorHandler.
                ApiClient.getInstance().getService(PostApi.class).createSpeechPost(null, speechId, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        submitView.setEnabled(true);
                    }
                }).subscribe(new Action1<Reply>() {
                    @Override
                    public void call(Reply reply) {
                        // Lets saveDraft delete this speech's draft instead of saving the posted
                        // text again, also when onPause already ran before this reply arrived.
                        submitted = true;
                        saveDraft();
                        showToast(getActivity(), "发表小讲圈成功！");
                        SpeechDataEvent event = new SpeechDataEvent(speechId, reply);
                        RxBus.post(event);
                        dismiss();
                    }
                }, new ToastHttpErrorHandler(getActivity()));
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is added before loadDrafts, so restoring a draft also updates the
                // counter: a 20-character draft shows "20/1000".
                contentCapacityView.setText(String.format(Locale.getDefault(), "%d/1000", s.length()));
            }
        });
        loadDrafts();
    }

    /**
     * Both accessors tolerate contentEdit being unset: setContent does nothing, and getContent
     * returns null, which saveDraft would then store as content.
     */
    private void setContent(String content) {
        if (contentEdit != null) {
            contentEdit.setText(content);
        }
    }

    private String getContent() {
        if (contentEdit != null) {
            return contentEdit.getEditableText().toString();
        }
        return null;
    }

    /**
     * Set only after a successful post; from then on saveDraft deletes this speech's draft instead
     * of storing text.
     */
    private boolean submitted = false;

    /**
     * In-memory copy of every stored draft for all speeches, loaded by loadDrafts and written back
     * whole by saveDraft.
     */
    private List<CreateSpeechPostDraft> drafts;

    @SuppressWarnings("unchecked")
    private void loadDrafts() {
        Gson gson = new Gson();
        String json = SharedPrefs.getInstance().getString("create_speech_post_draft_list");
        drafts = gson.fromJson(json, new TypeToken<List<CreateSpeechPostDraft>>() {
        }.getType());
        // Gson yields null when no list is stored under the key, hence the fallback to an empty
        // list.
        if (drafts == null) {
            drafts = new ArrayList();
        }
        // Searching from the end means the last appended draft for this speech wins if there are
        // duplicates; only that one is loaded.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            CreateSpeechPostDraft draft = drafts.get(i);
            if ((speechId != null) && speechId.equals(draft.getSpeechId())) {
                setContent(draft.getContent());
                break;
            }
        }
    }

    /**
     * Not submitted with a matching draft replaces its content with the current text, and not
     * submitted without one appends a new draft. Submitted with a match removes it, and submitted
     * without one leaves the list as is. The list is written back in every case. Requires drafts
     * to have been set by loadDrafts.
     */
    private void saveDraft() {
        // Starts true only when not submitted, so a submitted post with no stored draft never gets
        // one added.
        boolean hasNotExisted = !submitted;
        for (int i = drafts.size() - 1; i >= 0; i--) {
            CreateSpeechPostDraft draft = drafts.get(i);
            if ((speechId != null) && speechId.equals(draft.getSpeechId())) {
                hasNotExisted = false;
                if (submitted) {
                    drafts.remove(i);
                } else {
                    draft.setContent(getContent());
                }
                break;
            }
        }
        if (hasNotExisted) {
            CreateSpeechPostDraft draft = new CreateSpeechPostDraft();
            draft.setSpeechId(speechId);
            draft.setContent(getContent());
            drafts.add(draft);
        }
        Gson gson = new Gson();
        String json = gson.toJson(drafts);
        SharedPrefs.getInstance().putString("create_speech_post_draft_list", json);
    }

    @Override
    public void onPause() {
        // saveDraft does not check the text, so even an empty editor is stored as a draft on
        // pause.
        super.onPause();
        // 保存草稿
        saveDraft();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_create_speech_post;
    }

}
