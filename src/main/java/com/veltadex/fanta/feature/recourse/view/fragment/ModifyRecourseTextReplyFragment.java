/*
 * Screen for editing the text of an existing reply, with a length counter, local draft saving and
 * submission to the reply service. The reply id and starting text come from the arguments, and a
 * saved draft for the same id then replaces that text. Edits start timers that, once typing
 * pauses, show a draft status label and save the draft into a JSON list in SharedPrefs; hiding, or
 * pausing while visible, also saves. A successful submit marks the reply modified, so the next
 * save deletes its draft, then posts a ReplyModifiedEvent and goes back.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.Reply;
import com.veltadex.api.model3.UpdateReplyRequest;
import com.veltadex.api.service2.ReplyService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.AnswerQuestionWithTextDraft;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.recourse.model.event.ReplyModifiedEvent;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;

public final class ModifyRecourseTextReplyFragment extends FDFragment {

    private TextView draftStatusView;
    /**
     * Holds every saved draft for any reply; loadDraft loads the list and saveDraft writes it back
     * whole.
     */
    private List<AnswerQuestionWithTextDraft> drafts;
    private EditText editText;
    private String replyId;
    private String replyContent;
    private TextView counterView;
    /**
     * Set only after a successful update, it makes saveDraft remove this reply's draft instead of
     * keeping it.
     */
    private boolean modified = false;
    /**
     * True from each text change until the first pending two-second timer finishes, which can
     * happen before the latest change's timer ends.
     */
    private boolean textChanging = false;
    private boolean draftScheduled = false;
    /**
     * Running timers, kept so onDestroy can cancel them. Each timer removes itself when it
     * finishes.
     */
    private final List<CountDownTimer> timers = new ArrayList<CountDownTimer>();

    public static ModifyRecourseTextReplyFragment newInstance(String replyId, String replyContent) {
        Bundle args = new Bundle();
        // Both values must be non-null to be stored. Otherwise the arguments stay empty and
        // onRestoreState sets both fields to null.
        if (replyId != null && replyContent != null) {
            args.putString("reply-id", replyId);
            args.putString("reply-content", replyContent);
        }

        ModifyRecourseTextReplyFragment fragment = new ModifyRecourseTextReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recourse_modify_text_reply;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("reply-id") && args.containsKey("reply-content")) {
                replyId = args.getString("reply-id");
                replyContent = args.getString("reply-content");
            } else {
                replyId = null;
                replyContent = null;
            }
        } else {
            replyId = null;
            replyContent = null;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("修改回答");
        setActionTextVisibility(View.VISIBLE);
        setActionText("提交");
        setActionTextClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // With no reply id, which comes from empty arguments, the submit action does
                // nothing.
                if (replyId != null) {
                    submitReply(replyId, editText.getText().toString());
                }
            }
        });

        editText = ((EditText) findView(R.id.edit_text_modify_recourse_text_reply));
        draftStatusView = (TextView) findView(R.id.text_view_draft_status);
        counterView = ((TextView) findView(R.id.text_view_modify_recourse_text_reply_counter));
        editText.setText(replyContent);
        // Shows the current length over 300; for example, 12 characters gives "12/300".
        counterView.setText(String.format("%s/300", editText.length()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                counterView.setText(String.format("%s/300", charSequence.length()));
                SharedPrefs.getInstance().putString("recourse_modify_reply_textcontent", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mark typing for two seconds, then try to save the draft after three.
                textChanging = true;
                // Example: a change at t=0 sets textChanging, clears it at 2 s and tries
                // scheduleDraftSave at 3 s. A second change at 1.5 s adds timers ending at 3.5 s
                // and 4.5 s. The attempt at 3 s still runs, because the first timer already
                // cleared the flag.
                timers.add(new CountDownTimer(2000L, 2000L) {

                    @Override
                    public void onFinish() {
                        timers.remove(this);
                        textChanging = false;
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                }.start());

                timers.add(new CountDownTimer(3000L, 3000L) {

                    @Override
                    public void onFinish() {
                        timers.remove(this);
                        scheduleDraftSave();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                }.start());
            }

        });
        // This runs after setText(replyContent), so a matching draft wins over the text from the
        // arguments.
        loadDraft();
    }

    private void loadDraft() {
        String text = SharedPrefs.getInstance().getString("answer_question_with_text_draft_list");
        Gson gson = new Gson();
        Type type = new TypeToken<List<AnswerQuestionWithTextDraft>>() {
        }.getType();
        // gson is never null here, so the instrumented fromJson is always used. A null result
        // becomes an empty list so that later saves can append to it.
        drafts = !(gson instanceof Gson) ? gson.fromJson(text, type) : GsonInstrumentation.fromJson(gson, text, type);
        if (drafts == null) {
            drafts = new ArrayList<AnswerQuestionWithTextDraft>();
        }

        // The search runs from the end and stops at the first match, so the last-added draft for
        // this id is loaded. An empty replyId matches nothing.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            AnswerQuestionWithTextDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(replyId) && replyId.equals(drafts.get(i).getId())) {
                setEditText(draft.getContent());
                break;
            }
        }
    }

    private void saveDraft() {
        boolean newDraft = !modified;
        for (int i = drafts.size() - 1; i >= 0; i--) {
            AnswerQuestionWithTextDraft draft = drafts.get(i);
            // After a successful update the matching draft is removed; otherwise its content is
            // replaced with the current text. Example: list [A, B], replyId B and modified true
            // give [A].
            if (!TextUtils.isEmpty(replyId) && replyId.equals(drafts.get(i).getId())) {
                newDraft = false;
                if (modified) {
                    drafts.remove(i);
                } else {
                    draft.setContent(getEditTextContent());
                }
                break;
            }
        }

        // Without a match, a save appends an entry. With an empty replyId, every such save appends
        // another entry, since none can match.
        if (newDraft) {
            AnswerQuestionWithTextDraft draft = new AnswerQuestionWithTextDraft();
            draft.setId(replyId);
            draft.setContent(getEditTextContent());
            drafts.add(draft);
        }

        Gson gson = new Gson();
        SharedPrefs.getInstance().putString("answer_question_with_text_draft_list",
                !(gson instanceof Gson) ? gson.toJson(drafts) : GsonInstrumentation.toJson(gson, drafts));
    }

    private void setEditText(String s) {
        if (editText != null)
            editText.setText(s);
    }

    private String getEditTextContent() {
        if (editText != null)
            return editText.getEditableText().toString();
        return null;
    }

    private void submitReply(@NonNull String replyId, String content) {
        if (TextUtils.isEmpty(content)) {
            showShortToast("回答不能为空");
            return;
        }
        UpdateReplyRequest request = new UpdateReplyRequest();
        request.setContent(content);
        // The request runs on the io scheduler, is bound to the fragment lifecycle and is added to
        // its subscriptions. Failures go to ToastHttpErrorHandler.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(ReplyService.class)
                .updateReply(null, replyId, request)
                .subscribeOn(rx.schedulers.Schedulers.io())
        ).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onReplyUpdated((Reply) o);
            }

            public void onReplyUpdated(Reply reply) {
                showShortToast("修改成功");
                // Set before goBack so any later saveDraft deletes this reply's draft instead
                // of saving it again.
                modified = true;
                RxBus.post(new ReplyModifiedEvent());
                goBack();
            }
        }, new ToastHttpErrorHandler(this)));
    }

    // Shows the draft status for a while, then saves the draft.
    private void scheduleDraftSave() {
        // The method skips while typing or while a cycle is pending, so only a pause in typing
        // leads to a save.
        if (textChanging) return;
        if (draftScheduled) return;
        draftScheduled = true;
        if (draftStatusView != null) {
            // Only a hidden status label starts a cycle; if the label is already visible or
            // missing, the guard is reset and nothing is saved. A save therefore comes at least 6
            // s after a change: 3 s until this call plus 3 s here.
            if (draftStatusView.getVisibility() == View.GONE) {
                draftStatusView.setVisibility(View.VISIBLE);
                timers.add(new CountDownTimer(3000L, 3000L) {
                    @Override
                    public void onFinish() {
                        timers.remove(this);
                        if (draftStatusView != null) {
                            draftStatusView.setVisibility(View.GONE);
                        }
                        saveDraft();
                        draftScheduled = false;
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                }.start());
            } else {
                draftScheduled = false;
            }
        } else {
            draftScheduled = false;
        }
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        saveDraft();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible fragment saves here; hiding saves through onFragmentHide.
        if (this.isVisible()) saveDraft();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops every pending timer, so none can save a draft or touch views after
        // destroy. cancel does not call onFinish, so the list is not changed during iteration.
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
        textChanging = false;
        draftScheduled = false;
        super.onDestroy();
    }
}
