/*
 * Lets the user write a reply to an exercise or to another reply, keeps an unsent draft for each
 * target, and posts the text to the exercise reply API. The factory methods store arguments that
 * onCreate reads. The views are then bound and any stored draft is loaded into the input. A text
 * watcher keeps the counter, the submit color and the saved draft current. All drafts live in one
 * Gson-encoded list under a single preference key, keyed by the exercise id or, for replies to
 * replies, the parent id. A successful post marks the fragment posted so the next save drops that
 * draft, then it sends a refresh event and pops itself.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.model.CreateReplyForm;
import com.veltadex.api.column.model.ReplyResponse;
import com.veltadex.api.column.service.ExerciseReplyApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ColumnExerciseReplyDraft;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.column.event.ColumnRefreshEvent;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 回复练习 或者 回复某条评论
 */
public final class ColumnExerciseForReplyFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {

    /**
     * Only newInstance sets this, so it stays null for replies to replies; it is only sent with
     * the analytics event.
     */
    private String columnId;
    // 获取类型 type
    private String type;
    // 获取习题对应的ID id
    private String exerciseId;
    // 回复评论时附加的评论ID
    private String parentId;
    // 回复评论时被回复者的名称
    private String parentName;
    //回复评论时的评论内容
    private String parentIdea;

    // 输入框
    private EditText replyEditText;
    // 标题计数器
    private TextView titleCountView;

    /**
     * Visible only for replies to replies, where it quotes the parent's name and text.
     */
    private TextView parentIdeaView;

    private ImageView forwardButton;

    private RelativeLayout forwardColumnLayout;

    // 提交按键
    private TextView submitView;

    // 正在提交
    private boolean submitting = false;
    // 已提交
    private boolean posted = false;

    /**
     * Every stored draft, read from preferences by loadDraft and rewritten in full by each
     * saveDraft; saveDraft reads this list, so loadDraft must have filled it first.
     */
    private List<ColumnExerciseReplyDraft> drafts;

    /**
     * Use type "exercise_reply" so bindViews keys the draft by exerciseId and shows the comment
     * hint.
     */
    public static ColumnExerciseForReplyFragment newInstance(String type, String exerciseId, String columnId) {
        ColumnExerciseForReplyFragment fragment = new ColumnExerciseForReplyFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putString("id", exerciseId);
        arguments.putString("column_id",columnId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Use type "reply_exercise_reply" so parentId becomes the draft key and parentName and
     * parentIdea are shown above the input; column_id is not set here.
     */
    public static ColumnExerciseForReplyFragment newReplyInstance(String type, String exerciseId, String parentId, String parentName,String parentIdea) {
        ColumnExerciseForReplyFragment fragment = new ColumnExerciseForReplyFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putString("id", exerciseId);
        arguments.putString("parent_name", parentName);
        arguments.putString("parent_id", parentId);
        arguments.putString("parent_idea", parentIdea);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_exercise_reply_layout;
    }

    @Override
    protected void initViews() {
        // setupToolbar attaches the click listener to submitView, which bindViews looks up, so
        // this order is required.
        bindViews();
        setupToolbar();
    }

    private void bindViews() {
        replyEditText = (EditText) findView(R.id.edit_text_column_exercise_reply_content);
        titleCountView = (TextView) findView(R.id.text_column_exercise_reply_title_count);
        submitView = (TextView) findView(R.id.text_view_column_exercise_reply_toolbar_submit);
        parentIdeaView = (TextView) findView(R.id.text_view_reply_post_reply_parent_idea);
        // Input is capped at 1500 characters. The counter text always shows "/1500".
        replyEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1500)});
        forwardColumnLayout = (RelativeLayout) findView(R.id.relative_forward_column);
        forwardButton = (ImageView) findView(R.id.image_view_selected_forward_btn);
        // Tapping flips the selected state of the forward toggle.
        forwardButton.setOnClickListener(new SafeClickListener(){
            @Override
            protected void onSafeClick(int viewId, View view) {
                if (forwardButton.isSelected()) {
                    forwardButton.setSelected(false);
                } else {
                    forwardButton.setSelected(true);
                }
            }
        });


        // The mode decides the draft key: the exercise id for a direct reply, the parent id for a
        // reply to a reply.
        if ("exercise_reply".equals(type)) {
            loadDraft(exerciseId);
            replyEditText.setHint("请填写评论内容");
        } else if ("reply_exercise_reply".equals(type)) {
            loadDraft(parentId);
            parentIdeaView.setVisibility(View.VISIBLE);
            replyEditText.setHint("请填写回复内容");
            parentIdeaView.setText("回复"+parentName+"的话: "+parentIdea);
        }
        //默认初始化
        //初始化字体颜色
        if(!TextUtils.isEmpty(getReplyText().trim())) {
            submitView.setTextColor(Color.parseColor("#333333"));
        } else {
            submitView.setTextColor(Color.parseColor("#CCCCCC"));
        }

        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts raw characters including whitespace, so 12 typed characters show
                // "12/1500"; the length filter keeps this at 1500 or less.
                titleCountView.setText(String.format(Locale.getDefault(), "%d/1500", s.length()));
                if(!TextUtils.isEmpty(getReplyText().trim())) {
                    submitView.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke rewrites the whole draft list to
                // preferences.
                if ("exercise_reply".equals(type)) {
                    saveDraft(exerciseId, getReplyText());
                } else if ("reply_exercise_reply".equals(type)) {
                    saveDraft(parentId, getReplyText());
                }
            }
        });
    }


    @NonNull
    private String getReplyText() {
        // Returns the untrimmed text; callers trim where they need to.
        return replyEditText.getEditableText().toString();
    }

    private void loadDraft(String exerciseId) {
        Gson gson = new Gson();
        String json = PreferenceStore.getInstance().getString("sub_exercise_reply_draft");
        // 读取已存储的草稿列表
        Type type = new TypeToken<List<ColumnExerciseReplyDraft>>() {
        }.getType();
        // Gson gives null for a missing or empty stored value, and the check below replaces that
        // with an empty list.
        drafts = gson.fromJson(json, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        // 判断当前 exerciseId 是否有已存储的草稿
        for (int i = drafts.size() - 1; i >= 0; --i) {
            ColumnExerciseReplyDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(exerciseId) && exerciseId.equals(draft.getExerciseId())) {
                // 填入已存储的草稿内容
                replyEditText.setText(draft.getReplyContent());
                break;
            }
        }
        // 显示当前评论长度
        titleCountView.setText(String.format(Locale.getDefault(), "%d/1500", getReplyText().length()));
    }

    private void setupToolbar() {
        // Any type other than "exercise_reply" gets the generic title.
        if ("exercise_reply".equals(type)) {
            TextView titleView = (TextView) findView(R.id.text_view_column_exercise_reply_toolbar_title);
            titleView.setText("回复习题");
        } else {
            TextView titleView = (TextView) findView(R.id.text_view_column_exercise_reply_toolbar_title);
            titleView.setText("回复");
        }
        submitView.setOnClickListener(this);
        findView(R.id.text_view_column_exercise_reply_toolbar_back).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys match those the factories put; a key the factory left out comes back null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
            exerciseId = arguments.getString("id");
            columnId = arguments.getString("column_id");
            parentId = arguments.getString("parent_id");
            parentName = arguments.getString("parent_name");
            parentIdea = arguments.getString("parent_idea");
        } else {
            type = null;
            exerciseId = null;
            columnId = null;
            parentId = null;
            parentName=null;
            parentIdea = null;

        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard rejects do nothing, back included.
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.text_view_column_exercise_reply_toolbar_submit:
                // submitting stops a second post while one is pending; it is reset here for empty
                // input and in the callback given to e in submitReply.
                if (!submitting) {
                    submitting = true;
                    if (!TextUtils.isEmpty(getReplyText().trim())) {
                        // Trims, then turns each run of three or more newlines into two newlines
                        // plus a space, so "a\n\n\n\nb" becomes "a\n\n b".
                        submitReply(getReplyText().trim().replaceAll("\\n{3,}", "\n\n "));
                    } else {
                        showToast("回复内容不能为空喔～");
                        submitting = false;
                    }
                }
                break;
            case R.id.text_view_column_exercise_reply_toolbar_back:
                // Saves the draft as onBackPressed does, then hides the keyboard before popping.
                if ("exercise_reply".equals(type)) {
                    saveDraft(exerciseId, getReplyText());
                } else if ("reply_exercise_reply".equals(type)) {
                    saveDraft(parentId, getReplyText());
                }
                KeyboardUtils.hideKeyboard(getActivity());
                popBackStack();
                break;
        }
    }
/*
* 回复练习/评论
* */
    private void submitReply(String text) {
        CreateReplyForm ideaForm = new CreateReplyForm();
        ideaForm.setContent(text);
        // Only a reply to a reply carries a parent id in the form.
        if("reply_exercise_reply".equals(type) && parentId != null){
            ideaForm.setParentId(parentId);
        }
        ApiClient.getInstance().withConfig(ApiConfig.get()).create(ExerciseReplyApi.class)
                .postExerciseReply(null, exerciseId, ideaForm)
                .a(AndroidSchedulers.mainThread())
                .b(Schedulers.c())
                .a(new Action0() {
                    @Override
                    public void call() {
                        // posted is set before saveDraft below, so that call removes this target's
                        // draft instead of updating it; the key is chosen by type as in bindViews.
                        posted = true;
                        showToast("评论发布成功");
                        // 埋点：提交社区习题评论
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("sub_id", columnId);
                        properties.put("sub_article_id", exerciseId);
                        Analytics.getInstance().track(getActivity(), "提交社区习题评论", properties);

                        if("reply_exercise_reply".equals(type)){
                            saveDraft(parentId, getReplyText());
                        }else{
                            saveDraft(exerciseId, getReplyText());
                        }
                        //发送广播
                        EventBus.post(new ColumnRefreshEvent());
                        // After a successful post the fragment hides the keyboard and removes
                        // itself.
                        KeyboardUtils.hideKeyboard(getActivity());
                        popBackStack();
                    }
                })
                .e(new Action0() {
                    @Override
                    public void call() {
                        // Clears the flag so the submit button can post again.
                        submitting = false;
                    }
                })
                .subscribe(new Action1<ReplyResponse>() {
                    // The response body is ignored; errors go to ErrorAction.
                    @Override
                    public void call(ReplyResponse response) {

                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Example: posted false with no entry for key E appends {E, message}; posted false with an
     * entry updates its text; posted true with an entry removes it; posted true with no entry adds
     * nothing. In every case the whole list is written back.
     */
    private void saveDraft(String exerciseId, String message) {
        boolean replayed = false;
        // 判断当前 exerciseId 是否有已存储的草稿
        for (int i = drafts.size() - 1; i >= 0; --i) {
            ColumnExerciseReplyDraft draft = drafts.get(i);
            // Only the last matching entry is changed, and an empty key matches nothing.
            if (!TextUtils.isEmpty(exerciseId) && exerciseId.equals(draft.getExerciseId())) {
                replayed = true;
                if (posted) {
                    // 已提交则移除存储的草稿
                    drafts.remove(i);
                } else {
                    // 未提交则更新草稿内容
                    draft.setReplyContent(message);
                }
                break;
            }
        }
        // 没有已存储的草稿并且尚未提交则添加一个新草稿
        if (!replayed && !posted) {
            ColumnExerciseReplyDraft draft = new ColumnExerciseReplyDraft();
            draft.setExerciseId(exerciseId);
            draft.setReplyContent(message);
            drafts.add(draft);
        }
        // 持久化存储
        PreferenceStore.getInstance().putString("sub_exercise_reply_draft", new Gson().toJson(drafts));
    }

    @Override
    public boolean onBackPressed() {
        // Saves the draft for the current target, then always returns false.
        if ("exercise_reply".equals(type)) {
            saveDraft(exerciseId, getReplyText());
        } else if ("reply_exercise_reply".equals(type)) {
            saveDraft(parentId, getReplyText());
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
