/*
 * Shows a full-width dialog anchored to the bottom of the screen, where the user types a text
 * reply to a speech post, optionally addressed to one receiver, and sends it with
 * PostApi.replyToPost. newInstance packs the post id, reply id, receiver id and nickname into
 * arguments, and onCreate reads them back. onContentViewCreated builds the editor, wires cancel
 * and submit, and restores a saved draft. Drafts for every post live as one JSON list in
 * SharedPrefs, read into the drafts field by loadDraft and written back by saveDraft, which runs
 * on each onPause and after a successful reply. Setting submitted on success makes saveDraft
 * remove the matching draft instead of storing the text.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.ReplyRequest;
import com.veltadex.api.service3.PostApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ReplySpeechPostWithTextDraft;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.speech.payload.CommentEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ReplySpeechPostWithTextDialogFragment extends BaseConfirmDialogFragment {

    private static final String ARG_SPEECH_POST_ID = "arg_speech_post_id";
    private static final String ARG_REPLY_ID = "arg_reply_id";
    private static final String ARG_RECEIVER_ID = "arg_receiver_id";
    private static final String ARG_RECEIVER_NICKNAME = "arg_receiver_nickname";

    private String speechPostId;
    private String replyId;
    /**
     * Null means the reply has no specific receiver; draft matching also treats null as a value of
     * its own.
     */
    private Integer receiverId;
    private String receiverNickname;

    private EditText replyEditText;

    /**
     * Filled by loadDraft while the view is built; saveDraft iterates it directly, so it must be
     * loaded before the first onPause.
     */
    private List<ReplySpeechPostWithTextDraft> drafts;
    private boolean submitted = false;
    /**
     * Set only in onCreate and cleared on the first onResume, so the keyboard is raised once per
     * fragment instance and not on every return to the screen.
     */
    private boolean shouldFocusOnResume;

    public static ReplySpeechPostWithTextDialogFragment newInstance(String speechPostId,
                                                                    String replyId,
                                                                    Integer receiverId,
                                                                    String receiverNickname) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SPEECH_POST_ID, speechPostId);
        bundle.putString(ARG_REPLY_ID, replyId);
        // A Bundle cannot store a null int, so a missing receiver is encoded by leaving the key
        // out; onCreate checks containsKey to turn that back into null.
        if (receiverId != null) {
            bundle.putInt(ARG_RECEIVER_ID, receiverId);
        }
        bundle.putString(ARG_RECEIVER_NICKNAME, receiverNickname);
        ReplySpeechPostWithTextDialogFragment fragment = new ReplySpeechPostWithTextDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            speechPostId = bundle.getString(ARG_SPEECH_POST_ID);
            replyId = bundle.getString(ARG_REPLY_ID);
            if (bundle.containsKey(ARG_RECEIVER_ID)) {
                receiverId = bundle.getInt(ARG_RECEIVER_ID);
            } else {
                receiverId = null;
            }
            receiverNickname = bundle.getString(ARG_RECEIVER_NICKNAME);
        } else {
            speechPostId = null;
            replyId = null;
            receiverId = null;
            receiverNickname = null;
        }
        shouldFocusOnResume = true;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both cancel and dismiss first hide the soft keyboard using the fragment view's window
        // token. The step is skipped when the fragment has no activity or view, and the dialog
        // still closes.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }

            @Override
            public void dismiss() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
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
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                // Runs after super.onStart so the dialog's window attributes can be changed: full
                // width, height fitted to content, pinned to the bottom edge.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(layoutParams);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldFocusOnResume) {
            shouldFocusOnResume = false;
            // The keyboard request is posted to the edit text with a 500 ms delay rather than run
            // at once.
            replyEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(getActivity(), replyEditText);
                }
            }, 500);
        }
    }

    private void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onContentViewCreated(View rootView) {
        // The layout supplies its own cancel and submit views, which initViews wires up below.
        hideButtonArea();
        initViews(rootView);
    }

    private void initViews(View rootView) {

        replyEditText = (EditText) rootView.findViewById(R.id.edit_text_reply_content);
        // With a nickname such as "Ann", the hint reads "回复Ann（0-300字）"; an empty or null nickname
        // gives the plain hint.
        if (TextUtils.isEmpty(receiverNickname)) {
            replyEditText.setHint("回复（0-300字）");
        } else {
            replyEditText.setHint(String.format("回复%s（0-300字）", receiverNickname));
        }
        TextView cancelTextView = (TextView) rootView.findViewById(R.id.text_view_cancel);
        final TextView submitTextView = (TextView) rootView.findViewById(R.id.text_view_submit);
        final TextView rePlyContentCapacityTextView = (TextView) rootView.findViewById(R.id.text_view_reply_content_capacity);
        cancelTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                dismiss();
            }
        });
        submitTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Whitespace-only text counts as empty and is not sent; the same trimmed text is
                // what goes into the request.
                if (TextUtils.isEmpty(replyEditText.getEditableText().toString().trim())) {
                    showToast(getActivity(), "回复不能为空！");
                } else {
                    // Submit stays disabled while the request runs; doOnTerminate enables it again
                    // after success or error, so one tap cannot send duplicate replies.
                    submitTextView.setEnabled(false);
                    ReplyRequest replyRequest = new ReplyRequest();
                    replyRequest.setContent(replyEditText.getEditableText().toString().trim());
                    replyRequest.setReceiverId(receiverId);
                    replyRequest.setReplyId(replyId);
                    ApiClient
                            .getInstance()
                            .createService(PostApi.class)
                            .replyToPost(null, speechPostId, replyRequest)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnTerminate(new rx.functions.Action0() {
                                @Override
                                public void call() {
                                    submitTextView.setEnabled(true);
                                }
                            })
                            .subscribe(new rx.functions.Action1() {
                                @Override
                                public void call(Object o) {
                                    onReplySuccess((Message2) o);
                                }

                                private void onReplySuccess(Message2 message2) {
                                    // Must be set before saveDraft so that the draft for this post
                                    // and receiver is removed, not overwritten with the sent text.
                                    submitted = true;
                                    // onPause may already have saved the sent text when the dialog
                                    // was closed before this reply arrived.
                                    saveDraft();
                                    showToast(getActivity(), "回复成功！");
                                    // Listeners on the bus receive the post id and the message the
                                    // server returned.
                                    RxBus.post(new CommentEvent(speechPostId, message2));
                                    // Once the dialog was closed or its screen recreated, this
                                    // fragment has no manager to dismiss it with.
                                    if (isAdded()) {
                                        dismiss();
                                    }
                                }
                            }, new ToastHttpErrorHandler(getActivity()));
                }
            }
        });
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length, spaces included; for example, 12 typed characters show
                // "12/300".
                rePlyContentCapacityTextView.setText(String.format(Locale.getDefault(), "%d/300", s.length()));
            }
        });
        // Runs after the watcher is attached, so restoring a draft also updates the counter.
        loadDraft();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_reply_speech_post_with_text;
    }

    private void setReplyContent(String content) {
        if (replyEditText != null) {
            replyEditText.setText(content);
        }
    }

    /**
     * Returns the untrimmed text, or null if the view has not been built yet.
     */
    private String getReplyContent() {
        if (replyEditText != null) {
            return replyEditText.getEditableText().toString();
        }
        return null;
    }

    private void loadDraft() {
        Gson gson = new Gson();
        String json = SharedPrefs.getInstance().getString("reply_speech_post_with_text_draft_list");
        Type type = new TypeToken<List<ReplySpeechPostWithTextDraft>>() {
        }.getType();
        // Gson returns null for a missing or empty stored string, which the next check turns into
        // an empty list.
        drafts = gson.fromJson(json, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        // Searches from the end and stops at the first match. A draft matches when the post ids
        // are equal and the receiver ids are equal, with two nulls counting as equal; replyId is
        // not part of the match.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            ReplySpeechPostWithTextDraft draft = drafts.get(i);
            if ((speechPostId != null && speechPostId.equals(draft.getSpeechPostId())) &&
                    (
                            (receiverId != null && receiverId.equals(draft.getReceiverId())) ||
                                    (receiverId == null && draft.getReceiverId() == null)
                    )
                    ) {
                setReplyContent(draft.getContent());
                break;
            }
        }
    }

    // Drops the matching draft once the reply was sent, otherwise stores the current text.
    private void saveDraft() {
        // A new entry is added only when nothing was submitted and no match is found; after a
        // submit with no stored draft, the list is saved unchanged.
        boolean newDraft = !submitted;
        for (int i = drafts.size() - 1; i >= 0; i--) {
            ReplySpeechPostWithTextDraft draft = drafts.get(i);
            if ((speechPostId != null && speechPostId.equals(draft.getSpeechPostId())) &&
                    (
                            (receiverId != null && receiverId.equals(draft.getReceiverId())) ||
                                    (receiverId == null && draft.getReceiverId() == null)
                    )
                    ) {
                newDraft = false;
                if (submitted) {
                    // Removing inside the loop is fine because the loop breaks right after.
                    drafts.remove(i);
                } else {
                    draft.setContent(getReplyContent());
                }
                break;
            }
        }
        if (newDraft) {
            ReplySpeechPostWithTextDraft draft = new ReplySpeechPostWithTextDraft();
            draft.setSpeechPostId(speechPostId);
            draft.setReceiverId(receiverId);
            draft.setContent(getReplyContent());
            drafts.add(draft);
        }
        // The whole list, drafts of other posts included, is serialized and replaces the stored
        // string.
        SharedPrefs.getInstance().putString("reply_speech_post_with_text_draft_list", new Gson().toJson(drafts));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the current text each time the fragment pauses, so leaving or closing the dialog
        // keeps the typed reply.
        saveDraft();
    }

}
