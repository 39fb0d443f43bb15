/*
 * Lets the user edit an existing text reply, keeps unsent edits as drafts, and submits the edited
 * text through ReplyApi. The reply id and original text come from the arguments, are read in
 * onCreate, and fill the editor in initView; loadDrafts then replaces that text with any saved
 * draft for the same id. Each edit starts a 2 second timer that clears textChanging and a 3 second
 * timer that calls showDraftStatus, which shows the status view for 3 seconds and then saves.
 * onPause also saves. A successful submit sets replyModified, so the next save removes this
 * reply's draft instead of storing it.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.reply.ApiClient;
import com.veltadex.api.reply.api.ReplyApi;
import com.veltadex.api.reply.model.ReplyContentBody;
import com.veltadex.api.reply.model.ReplyModifyResult;
import com.veltadex.api.track.model.ReplyTracker;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.model.custom.AnswerQuestionWithTextDraft;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.event.EventDispatcher;
import com.veltadex.fanta.feature.recourse.model.event.ReplyModifiedEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;
import rx.functions.Action0;

/**
 * 申诉修改文字回答
 */
public class RecourseModifyTextReplyFragment extends BaseFragment implements View.OnClickListener {

    private EditText editText;
    private TextView draftStatusView;
    private TextView countView;

    private String replyContent;
    private String replyId;
    /**
     * All drafts from the shared preference list, for every reply id; loadDrafts fills it and
     * saveDrafts writes the whole list back, so saveDrafts needs loadDrafts to have run first.
     */
    private List<AnswerQuestionWithTextDraft> drafts;

    /**
     * replyModified is set only after a successful submit; textChanging is set by recent typing;
     * statusShowing keeps a second status cycle from starting while one runs.
     */
    private boolean replyModified = false;
    private boolean textChanging = false;
    private boolean statusShowing = false;

    /**
     * Both values are stored only when both are non-null; otherwise the bundle stays empty and
     * onCreate leaves both fields null.
     */
    public static RecourseModifyTextReplyFragment newInstance(String replyId,String replyContent){
        Bundle bundle = new Bundle();
        if(replyContent != null && replyId != null){
            bundle.putString("reply_content",replyContent);
            bundle.putString("reply_id",replyId);
        }
        RecourseModifyTextReplyFragment fragment = new RecourseModifyTextReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // Both keys are required together, so a bundle holding only one of them still gives
            // null for both fields.
            if(args.containsKey("reply_content") && args.containsKey("reply_id")){
                replyContent = args.getString("reply_content");
                replyId = args.getString("reply_id");
            }else{
                replyContent = null;
                replyId = null;
            }
        }else{
            replyContent = null;
            replyId = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recourse_modify_text_reply;
    }

    @Override
    protected void initView() {
        findView(R.id.toolbar_nav_home).setVisibility(View.GONE);
        findView(R.id.toolbar_nav).setOnClickListener(this);
        ((TextView) findView(R.id.toolbar_title)).setText("修改回答");

        //插入修改按钮
        findView(R.id.toolbar_all_category).setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.toolbar_all_category)).setText("提交");
        findView(R.id.toolbar_all_category).setOnClickListener(this);

        editText = (EditText)findView(R.id.recourse_modify_edittext);
        draftStatusView = (TextView)findView(R.id.text_view_draft_status);
        countView = (TextView)findView(R.id.recourse_modify_edittext_num);

        editText.setText(replyContent);
        // The counter starts at the original length, so a 12 character reply shows "12/300", and a
        // null reply shows "0/300".
        countView.setText((replyContent != null ? replyContent.length() : 0) + "/300");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Besides updating the counter, every change writes the full text to its own
                // preference key, separate from the draft list.
                countView.setText(s.length() + "/300");
                PreferenceStore.getInstance().putString("recourse_modify_reply_textcontent",s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Earlier timers are never cancelled, so each keystroke adds a new pair. If keys
                // are typed at 0 s and 1.5 s, the first 2 second timer clears textChanging at 2.0
                // s, and the first 3 second timer reaches showDraftStatus at 3.0 s with the flag
                // already false.
                textChanging = true;
                //启动一个计时器，2秒后false
                new CountDownTimer(2000,2000){
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        textChanging = false;
                    }
                }.start();
                //启动一个另外的计时器，三秒后执行显示保存状态
                new CountDownTimer(3000,3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        showDraftStatus();
                    }
                }.start();
            }
        });
        //界面加载完成后，一定要判断是否含有存档
        loadDrafts();
    }

    /**
     * A stored value that parses to null becomes an empty list, so drafts is never null
     * afterwards. The search runs from the end, so with duplicate ids the last entry wins, and it
     * is skipped when replyId is empty. The watcher is already attached by now, so loading a draft
     * also updates the counter and starts the timers.
     */
    private void loadDrafts(){
        Gson gson = new Gson();
        String draftString = PreferenceStore.getInstance().getString("answer_question_with_text_draft_list");
        Type type = new TypeToken<List<AnswerQuestionWithTextDraft>>() {}.getType();
        drafts = gson.fromJson(draftString, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        for (int index = drafts.size() - 1; index >= 0; index--) {
            AnswerQuestionWithTextDraft draft = drafts.get(index);
            if (!TextUtils.isEmpty(replyId) && replyId.equals(drafts.get(index).getId())) {
                setEditorText(draft.getContent());
                break;
            }
        }
    }

    /**
     * There are four cases. A matching draft after a successful submit is removed. A matching
     * draft otherwise gets the current text. With no match and no submit, a new draft is appended.
     * With no match after a submit, nothing changes. An empty replyId never matches, so each save
     * appends another draft with that id.
     */
    private void saveDrafts(){
        //保存的是已修改未提交的回答
        boolean addNewDraft = !replyModified;
        for (int index = drafts.size() - 1; index >= 0; index--) {
            AnswerQuestionWithTextDraft draft = drafts.get(index);
            if (!TextUtils.isEmpty(replyId) && replyId.equals(drafts.get(index).getId())) {
                if (replyModified) {
                    drafts.remove(index);
                } else {
                    draft.setContent(getEditorText());
                }
                addNewDraft = false;
                break;
            }
        }
        if (addNewDraft) {
            AnswerQuestionWithTextDraft draft = new AnswerQuestionWithTextDraft();
            draft.setId(replyId);
            draft.setContent(getEditorText());
            drafts.add(draft);
        }
        PreferenceStore sp = PreferenceStore.getInstance();
        Gson gson = new Gson();
        sp.putString("answer_question_with_text_draft_list", gson.toJson(drafts));
    }

    private void setEditorText(String content) {
        if (editText != null) {
            editText.setText(content);
        }
    }

    /**
     * Returns null before initView has bound the editor, and that null is then stored as the draft
     * content.
     */
    private String getEditorText() {
        if (editText != null) {
            return editText.getEditableText().toString();
        }
        return null;
    }

    /**
     * Empty content only shows a toast and sends no request. The body gets the untrimmed text,
     * while the tracker gets the trimmed editor text. The request runs on the io scheduler, is
     * bound to the fragment lifecycle, and is kept as a subscription. Failures reach ErrorAction.
     */
    private void submitReply(String replyId, String replyContent) {
        if (TextUtils.isEmpty(replyContent)) {
            showToast("回答不能为空");
        } else {
            new ReplyTracker().setText(editText.getEditableText().toString().trim());

            ReplyContentBody body = new ReplyContentBody();
            body.setContent(replyContent);
            addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.getDefault()).
                    create(ReplyApi.class).modifyReply(null,replyId,body).
                    subscribeOn(rx.schedulers.Schedulers.io())).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                    EventDispatcher.post(new ReplyModifiedEvent());
                    // This is set before navigating back, so the saveDrafts that runs in onPause
                    // removes this reply's draft instead of saving it again.
                    replyModified = true;
                    // Navigation is skipped once the inherited stateSaved flag is set.
                    if (getActivity() != null && !stateSaved) {
                        getActivity().onBackPressed();
                    }
                }
            }).doOnError(new Action1() {
                @Override
                public void call(Object value) {
                    handleError((Throwable) value);
                }

                public void handleError(Throwable throwable) {

                }
            }).subscribe(new Action1() {
                @Override
                public void call(Object value) {
                    handleResult((ReplyModifyResult) value);
                }

                public void handleResult(ReplyModifyResult result) {

                }
            }, new ErrorAction(getActivity())));
        }
    }

    /**
     * It only proceeds when nobody typed in the last two seconds and no cycle is already running.
     * If the status view is already visible or not yet bound, the lock is released at once without
     * saving. Otherwise the view is shown for 3 seconds, then hidden, the drafts are saved, and
     * the lock is released.
     */
    private void showDraftStatus(){
        //手一直在输入或者预存当中锁定
        if(!textChanging && !statusShowing){
            statusShowing = true;
            //确保其已经初始化完毕，否则暂时不保存
            if(draftStatusView != null){
                if(draftStatusView.getVisibility() == View.GONE){
                    draftStatusView.setVisibility(View.VISIBLE);
                    new CountDownTimer(3000,3000){
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if(draftStatusView != null){
                                draftStatusView.setVisibility((View.GONE));
                            }
                            //保存草稿
                            saveDrafts();
                            statusShowing = false;
                        }
                    }.start();
                }else{
                    //不显示就要放开锁定
                    statusShowing = false;
                }
            }else{
                //不显示就要放开锁定
                statusShowing = false;
            }
        }
    }

    /**
     * Every pause saves, so leaving the screen keeps unsent edits.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveDrafts();
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.toolbar_nav: {//返回
                if (getActivity() != null && !stateSaved) {
                    getActivity().onBackPressed();
                }
                break;
            }
            case R.id.toolbar_all_category:{//提交回答
                // Submits the editor's current text, not the replyContent passed in the arguments.
                submitReply(replyId,editText.getText().toString());
                break;
            }
        }
    }

}
