/*
 * Shows a dialog pinned to the bottom of the screen where the user types a text reply to a speech
 * post, optionally addressed to one receiver, and keeps unsent text as a draft. newInstance packs
 * the arguments and onCreate unpacks them. setupViews then binds the views and restores a matching
 * draft from a JSON list in PreferenceStore. Submit posts the reply through SpeechPostApi and
 * broadcasts a SpeechPostReplyEvent. onPause writes the draft list back, and the submitted flag
 * set on success decides whether the entry is removed or updated. The keyboard is raised on the
 * first resume and hidden whenever the dialog is cancelled or dismissed.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.app.Activity;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.model.ReplyRequest;
import com.veltadex.api.speech.model.ReplyResponse;
import com.veltadex.api.speech.service.SpeechPostApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ReplySpeechPostWithTextDraft;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.speech.model.event.SpeechPostReplyEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ReplySpeechPostWithTextDialog extends BaseConfirmDialog {

    /**
     * Post being replied to. When it is null, no stored draft ever matches in loadDraft or
     * saveDraft.
     */
    private String speechPostId;

    /*
    * 接收者 ID，可为空
    * */
    private Integer receiverId;

    /*
    * 接收者昵称，可为空
    * */
    private String receiverNickname;

    /**
     * Assigned in bindViews and null before then, which is why setDraftContent and getContent
     * check it.
     */
    private EditText replyContentEdit;

    /**
     * Set only after the server accepts a reply. saveDraft then deletes the matching draft instead
     * of storing the text again.
     */
    private boolean submitted = false;

    /**
     * In-memory copy of every stored draft for all posts, not only this one. saveDraft serialises
     * the whole list back, so entries for other posts survive.
     */
    private List<ReplySpeechPostWithTextDraft> drafts;

    public static ReplySpeechPostWithTextDialog newInstance(@NonNull String questionId, @Nullable Integer receiverId, @Nullable String receiverNickname) {
        Bundle args = new Bundle();
        args.putString("arg_speech_post_id", questionId);
        // The receiver id is stored only when present, so onCreate can use containsKey to tell "no
        // receiver" apart from getInt's default of 0.
        if (receiverId != null) {
            args.putInt("arg_receiver_id", receiverId);
        }
        args.putString("arg_receiver_nickname", receiverNickname);
        ReplySpeechPostWithTextDialog fragment = new ReplySpeechPostWithTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.speechPostId = args.getString("arg_speech_post_id");
            if (args.containsKey("arg_receiver_id")) {
                this.receiverId = args.getInt("arg_receiver_id");
            } else {
                this.receiverId = null;
            }
            this.receiverNickname = args.getString("arg_receiver_nickname");
        } else {
            this.speechPostId = null;
            this.receiverId = null;
            this.receiverNickname = null;
        }
        // Arms the one-time keyboard request in onResume. Because it is set here, it is re-armed
        // each time the fragment is created.
        this.needsFocus = true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Anonymous Dialog so that both close paths hide the soft keyboard first. getActivity and
        // getView here resolve to the fragment's methods, since Dialog has neither.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                final Activity activity = getActivity();
                // Needs the fragment view's window token, so hiding is skipped when the fragment
                // is detached or has no view yet. It runs before the call to super, while the
                // dialog is still showing.
                if (activity != null && getView() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }

            @Override
            public void dismiss() {
                // Same keyboard hiding as cancel. The fragment's dismiss(), used by the cancel and
                // submit handlers, ends up here.
                final Activity activity = getActivity();
                if (activity != null && getView() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.dismiss();
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reply_speech_post_with_text;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // Stretches the window to full width, sizes it to its content and anchors it to
                // the bottom edge. This is done in onStart because the dialog and its window exist
                // by then.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    private boolean needsFocus;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before scheduling, so later resumes, such as returning from the
        // background, do not raise the keyboard again.
        if (needsFocus) {
            needsFocus = false;
            // The keyboard request is posted to run 500 ms later on the edit text's queue rather
            // than immediately.
            replyContentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(replyContentEdit, getActivity());
                }
            }, 500);
        }
    }

    private void showToast(Context context, String message) {
        // getActivity() returns null once the fragment has detached, for example when a network
        // callback arrives late. The toast is then dropped.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setupViews(View view) {
        // Hides the base dialog's own buttons, because this layout supplies its own cancel and
        // submit views.
        hideButtons();
        bindViews(view);
    }

    private void bindViews(View view) {
        replyContentEdit = ((EditText)view.findViewById(R.id.edit_text_reply_content));

        // With a receiver nickname X the hint reads 回复X（0-300字）. With a null or empty nickname the
        // plain hint is used.
        if (TextUtils.isEmpty(receiverNickname)) {
            replyContentEdit.setHint("回复（0-300字）");
        } else {
            replyContentEdit.setHint(String.format("回复%s（0-300字）", receiverNickname));
        }

        TextView cancelView = ((TextView)view.findViewById(R.id.text_view_cancel));
        final TextView submitView = ((TextView)view.findViewById(R.id.text_view_submit));
        final TextView capacityView = ((TextView)view.findViewById(R.id.text_view_reply_content_capacity));

        cancelView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                dismiss();
            }
        });

        submitView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                // Whitespace-only text counts as empty, and the same trimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(replyContentEdit.getEditableText().toString().trim())) {
                    showToast(getActivity(), "回复不能为空！");
                    return;
                }
                // Disabled while the request is in flight so that repeated taps cannot send
                // duplicates. doOnTerminate re-enables it on both success and error.
                submitView.setEnabled(false);
                final ReplyRequest replyRequest = new ReplyRequest();
                replyRequest.setContent(replyContentEdit.getEditableText().toString().trim());
                replyRequest.setReceiverId(receiverId);
                // The call runs on the io scheduler and its result is observed on the main thread,
                // where views and toasts may be touched. receiverId may be null for a reply
                // addressed to nobody.
                ApiClient.getInstance().configure(ApiConfig.getInstance()).create(SpeechPostApi.class)
                        .postReply(null, speechPostId, replyRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                submitView.setEnabled(true);
                            }
                        })
                        .subscribe(new Action1<ReplyResponse>() {
                            @Override
                            public void call(ReplyResponse replyResponse) {
                                // The flag must be set before dismiss: removing the fragment
                                // pauses it, and the saveDraft in onPause needs the flag to delete
                                // this draft rather than re-save the sent text.
                                submitted = true;
                                showToast(getActivity(), "回复成功！");
                                EventBus.post(new SpeechPostReplyEvent(speechPostId, replyResponse));
                                dismiss();
                            }
                        }, new ErrorAction(getActivity()));
            }
        });

        // The counter shows the raw length including spaces; for example, " hi " shows 4/300. This
        // watcher only reports the length and does not block longer text.
        replyContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                capacityView.setText(String.format(Locale.getDefault(), "%d/300", s.length()));
            }
        });

        // Runs after the watcher is attached, so restoring a draft through setText also refreshes
        // the counter.
        loadDraft();
    }

    private void setDraftContent(String content) {
        if (replyContentEdit != null) {
            replyContentEdit.setText(content);
        }
    }

    /**
     * Returns untrimmed text, so a saved draft keeps leading and trailing spaces.
     */
    private String getContent() {
        if (replyContentEdit != null) {
            return replyContentEdit.getEditableText().toString();
        }
        return null;
    }

    /**
     * A missing or empty preference parses to null and becomes an empty list. The scan runs from
     * the end, so the most recently added matching draft wins and the loop stops at the first hit.
     */
    private void loadDraft() {
        Gson gson = new Gson();
        String json = PreferenceStore.getInstance().getString("reply_speech_post_with_text_draft_list");
        Type type = new TypeToken<List<ReplySpeechPostWithTextDraft>>() {}.getType();
        drafts = gson.fromJson(json, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        for (int index = drafts.size() - 1; index >= 0; index--) {
            ReplySpeechPostWithTextDraft draft = drafts.get(index);
            if (speechPostId == null || !speechPostId.equals(draft.getSpeechPostId())) {
                continue;
            }
            // Receivers match when the ids are equal or both are null. For example, receiver 7
            // against a draft with no receiver is skipped, while null against null matches.
            if ((receiverId == null || !receiverId.equals(draft.getReceiverId()))
                    && (receiverId != null || draft.getReceiverId() != null)) {
                continue;
            }
            setDraftContent(draft.getContent());
            break;
        }
    }

    /**
     * When nothing was submitted, the newest matching draft gets the current text, or a new entry
     * is appended if none matches. Empty text is still stored. After a submit, the newest match is
     * removed and nothing is added. This relies on drafts having been loaded by loadDraft.
     */
    private void saveDraft() {
        boolean add = !submitted;
        for (int index = drafts.size() - 1; index >= 0; index--) {
            ReplySpeechPostWithTextDraft draft = drafts.get(index);
            if (speechPostId == null || !speechPostId.equals(draft.getSpeechPostId())) {
                continue;
            }
            if ((receiverId == null || !receiverId.equals(draft.getReceiverId()))
                    && (receiverId != null || draft.getReceiverId() != null)) {
                continue;
            }
            add = false;
            if (submitted) {
                drafts.remove(index);
            } else {
                draft.setContent(getContent());
            }
            break;
        }
        if (add) {
            ReplySpeechPostWithTextDraft draft = new ReplySpeechPostWithTextDraft();
            draft.setSpeechPostId(speechPostId);
            draft.setReceiverId(receiverId);
            draft.setContent(getContent());
            drafts.add(draft);
        }
        // The whole list, other posts included, is rewritten under the same key that
        // ReplySpeechPostWithVoiceOrTextDialog reads and writes.
        PreferenceStore.getInstance().putString("reply_speech_post_with_text_draft_list", new Gson().toJson(drafts));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause captures the text however the dialog goes away: cancel, submit, or the
        // app leaving the foreground.
        saveDraft();
    }

}
