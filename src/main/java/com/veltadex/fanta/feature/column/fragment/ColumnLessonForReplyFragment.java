/*
 * Lets the user write a comment on a lesson or a reply to another comment, keeps an unsent draft
 * for each target in preferences, and posts the finished text through LessonReplyService. The
 * factory methods put the mode and ids into the arguments, onCreate copies them into fields, and
 * setupViews binds the editor, restores a draft through loadDraft and wires the toolbar. Each text
 * change, the toolbar back button and onBackPressed call saveDraft, keyed by the lesson id or the
 * parent comment id depending on the mode. The submitting flag blocks further submit taps until it
 * is cleared, and replySubmitted makes saveDraft drop the draft instead of keeping it.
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
import com.veltadex.api.column.model.LessonReply;
import com.veltadex.api.column.model.PublishReplyRequest;
import com.veltadex.api.column.service.LessonReplyService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ColumnLessonReplyDraft;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.event.ColumnLessonReplyEvent;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventDispatcher;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 回复课程
 */
public final class ColumnLessonForReplyFragment extends BaseFragment
        implements View.OnClickListener, BackPressHandler {

    /**
     * Builds a fragment for commenting on a lesson; no parent fields are stored, so onCreate sets
     * them to null. bindViews restores a draft and sets a hint only for type "lesson_reply" or
     * "reply_lesson_reply"; any other value leaves both untouched.
     */
    public static ColumnLessonForReplyFragment newInstance(String type, String id,
                                                           String columnId) {
        ColumnLessonForReplyFragment fragment = new ColumnLessonForReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        bundle.putString("column_id", columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fragment for replying to another comment. No column id is stored, so columnId is
     * null in this mode and the analytics event after publishing sends a null sub_id. parentName
     * and parentIdea only feed the quoted line shown above the editor.
     */
    public static ColumnLessonForReplyFragment newReplyInstance(String type, String id, String parentId, String parentName, String parentIdea) {
        ColumnLessonForReplyFragment fragment = new ColumnLessonForReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        bundle.putString("parent_name", parentName);
        bundle.putString("parent_id", parentId);
        bundle.putString("parent_idea", parentIdea);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String lessonId;
    private String columnId;
    private String replyType;
    private String parentName;
    private String parentId;
    private String parentIdea;

    private EditText contentEdit;
    private TextView titleCountText;
    private TextView submitText;
    private TextView parentIdeaText;

    private RelativeLayout forwardLayout;
    private ImageView forwardButton;

    /**
     * Set on a submit tap and cleared either on empty input or in the chain's second Action0, so
     * repeated taps cannot start parallel posts.
     */
    private boolean submitting = false;
    /**
     * Once true, saveDraft removes the matching draft and never appends a new one.
     */
    private boolean replySubmitted = false;

    /**
     * Holds the whole stored draft list, not just this target's entry. It is null until loadDraft
     * runs, and saveDraft writes the entire list back.
     */
    private List<ColumnLessonReplyDraft> drafts;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_column_lesson_reply_layout;
    }

    @Override
    protected void setupViews() {
        bindViews();
        setupToolbar();
    }

    private void bindViews() {
        contentEdit = (EditText) findViewById(R.id.edit_text_column_lesson_reply_content);
        titleCountText = (TextView) findViewById(R.id.text_column_lesson_reply_title_count);
        submitText = (TextView) findViewById(R.id.text_view_column_lesson_reply_toolbar_submit);
        parentIdeaText = (TextView) findViewById(R.id.text_view_reply_post_reply_parent_idea);

        // Caps input at 1500 characters, matching the "/1500" counter text.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1500)});
        forwardLayout = (RelativeLayout) findViewById(R.id.relative_forward_column);
        forwardButton = (ImageView) findViewById(R.id.image_view_selected_forward_btn);
        // Flips the button's selected state on each click that SafeClickListener lets through.
        forwardButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                if (forwardButton.isSelected()) {
                    forwardButton.setSelected(false);
                } else {
                    forwardButton.setSelected(true);
                }
            }
        });

        // A lesson comment stores its draft under the lesson id, and a reply stores it under the
        // parent comment id, so the two modes use different keys.
        if ("lesson_reply".equals(replyType)) {
            loadDraft(lessonId);
            contentEdit.setHint("请填写评论内容");
        } else if("reply_lesson_reply".equals(replyType)){
            loadDraft(parentId);
            parentIdeaText.setVisibility(View.VISIBLE);
            contentEdit.setHint("请填写回复内容");
            parentIdeaText.setText("回复" + parentName + "的话: " + parentIdea);
        }
        // Sets the submit label's first color from the restored draft, using the same test as
        // onTextChanged: text that is only whitespace counts as empty.
        if (!TextUtils.isEmpty(getContentText().trim())){
            submitText.setTextColor(Color.parseColor("#333333"));
        }else {
            submitText.setTextColor(Color.parseColor("#CCCCCC"));
        }

        // Attached after loadDraft, so restoring a draft with setText fires neither saveDraft nor
        // the color update.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the raw, untrimmed length: after typing 12 characters the counter reads
                // "12/1500".
                titleCountText.setText(String.format(Locale.getDefault(), "%d/1500",
                        s.length()));
                if (!TextUtils.isEmpty(getContentText().trim())){
                    submitText.setTextColor(Color.parseColor("#333333"));
                }else {
                    submitText.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rewrites the whole draft list to preferences, so the stored text
                // follows the editor without waiting for a back press.
                if ("lesson_reply".equals(replyType)) {
                    saveDraft(lessonId, getContentText());
                } else if("reply_lesson_reply".equals(replyType)){
                    saveDraft(parentId, getContentText());
                }
            }
        });
    }

    @NonNull
    private String getContentText() {
        // Returns the raw text, whitespace included; callers trim where they need to.
        return contentEdit.getEditableText().toString();
    }

    /**
     * The parameter shadows the field and holds parentId in reply mode. It parses the stored JSON
     * list, starting an empty list when the JSON yields null, then scans from the end so the most
     * recently appended entry for the key wins. An empty key matches nothing and leaves the editor
     * empty.
     */
    private void loadDraft(String lessonId) {
        String result = PreferenceStore.getInstance().getString("sub_lesson_reply_draft");
        Gson gson = new Gson();
        Type type = new TypeToken<List<ColumnLessonReplyDraft>>() {
        }.getType();
        drafts = gson.fromJson(result, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        for (int i = drafts.size() - 1; i >= 0; --i) {
            ColumnLessonReplyDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(lessonId) && lessonId.equals(draft.getLessonId())) {
                contentEdit.setText(draft.getReplyContent());
                break;
            }
        }
        // Set here because the setText above runs before the TextWatcher exists.
        titleCountText.setText(String.format(Locale.getDefault(), "%d/1500",
                getContentText().length()));
    }

    private void setupToolbar() {
        // Only "lesson_reply" gets the lesson title; every other type, null included, gets the
        // plain reply title.
        if ("lesson_reply".equals(replyType)) {
            ((TextView) findViewById(R.id.text_view_column_lesson_reply_toolbar_title)).setText("回复课程");
        }else {
            ((TextView) findViewById(R.id.text_view_column_lesson_reply_toolbar_title)).setText("回复");
        }

        // The fragment itself handles both toolbar clicks in onClick.
        submitText.setOnClickListener(this);
        findViewById(R.id.text_view_column_lesson_reply_toolbar_back).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments every field is null, so bindViews loads no draft and the title falls
        // to the plain reply text.
        if (bundle != null) {
            replyType = bundle.getString("type");
            lessonId = bundle.getString("id");
            columnId = bundle.getString("column_id");
            parentId = bundle.getString("parent_id");
            parentName = bundle.getString("parent_name");
            parentIdea = bundle.getString("parent_idea");
        } else {
            replyType = null;
            lessonId = null;
            columnId = null;
            parentId = null;
            parentName = null;
            parentIdea = null;
        }
    }

    /**
     * Built once when the class loads and reused for each onClick and onResume call.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ColumnLessonForReplyFragment.java", ColumnLessonForReplyFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veltadex.fanta.feature.column.fragment.ColumnLessonForReplyFragment", "android.view.View", "v", "", "void"), 238);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.column.fragment.ColumnLessonForReplyFragment", "", "", "", "void"), 370);
    }

    @Override
    public void onClick(View v) {
        // Created before the try so the finally can hand it to the click aspect even when
        // ClickGuard makes the method return early.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        try {
            if (!ClickGuard.canClick()) {
                return;
            }
            switch (v.getId()) {
                // Saves under the mode's key and hides the keyboard before leaving, so the draft
                // and the keyboard state are settled before the fragment is popped.
                case R.id.text_view_column_lesson_reply_toolbar_back:
                    if ("lesson_reply".equals(replyType)) {
                        saveDraft(lessonId, getContentText());
                    }else if("reply_lesson_reply".equals(replyType)){
                        saveDraft(parentId, getContentText());
                    }
                    KeyboardUtils.hideKeyboard(getActivity());
                    popBackStack();
                    break;
                case R.id.text_view_column_lesson_reply_toolbar_submit:
                    // The flag is set before the empty check and reset on the empty branch, so an
                    // empty tap does not lock the button.
                    if (!submitting) {
                        submitting = true;
                        if (!TextUtils.isEmpty(getContentText().trim())) {
                            //连续三个以上的空行压缩成一个
                            final String content = getContentText().trim().replaceAll("\\n{3,}", "\n\n ");
                            // Content is trimmed, then each run of three or more newlines becomes
                            // two newlines and a space, e.g. "a\n\n\n\nb" is sent as "a\n\n b".
                            submitReply(content);
                        } else {
                            showToast("回复内容不能为空噢～");
                            submitting = false;
                        }
                    }
                    break;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }

    /**
     * The lesson id always goes into the call, and the parent id is added only in reply mode with
     * a non-null parentId.
     */
    private void submitReply(String content) {
        PublishReplyRequest publishColumnLessonWorksReplyRequest =
                new PublishReplyRequest();
        publishColumnLessonWorksReplyRequest.setContent(content);
        if ("reply_lesson_reply".equals(replyType) && parentId != null) {
            publishColumnLessonWorksReplyRequest.setParentId(parentId);
        }
        ApiClient.getInstance().withConfig(ApiConfig.get()).createService(LessonReplyService.class)
                .postReply(null, lessonId, publishColumnLessonWorksReplyRequest)
                .a(AndroidSchedulers.mainThread()).b(Schedulers.c())
                //发布成功：清除草稿、通知刷新并关闭页面
                .a(new Action0() {
                    @Override
                    public void call() {
                        // Set first so the saveDraft call below deletes this target's draft
                        // instead of rewriting it.
                        replySubmitted = true;
                        showToast("评论发布成功");
                        HashMap<String, String> params = new HashMap<>();
                        // columnId is null when the fragment came from newReplyInstance.
                        params.put("sub_id", columnId);
                        params.put("sub_article_id", lessonId);
                        Analytics.getInstance().trackEvent(getActivity(), "提交社区课程评论", params);

                        // Picks the key as elsewhere, except that any type other than
                        // "reply_lesson_reply" falls to the lesson id.
                        if ("reply_lesson_reply".equals(replyType)) {
                            saveDraft(parentId, getContentText());
                        }else {
                            saveDraft(lessonId, getContentText());
                        }
                        // Posts a ColumnLessonReplyEvent through EventDispatcher for any
                        // subscriber that refreshes the reply list.
                        EventDispatcher.post(
                                new ColumnLessonReplyEvent());
                        KeyboardUtils.hideKeyboard(getActivity());
                        popBackStack();
                    }
                })
                .e(new Action0() {
                    @Override
                    public void call() {
                        // Clears submitting so the submit button works again.
                        submitting = false;
                    }
                })
                .a(new Action1<LessonReply>() {
                    // Success handling lives in the Action0 above, so this body is empty; errors
                    // go to an ErrorAction built with the activity.
                    @Override
                    public void call(LessonReply entity) {
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Scans from the end and stops at the first match, so only one entry per key is touched. E.g.
     * with [{L1,"hi"}], saveDraft("L1","hello") rewrites it to "hello"; after replySubmitted the
     * same call removes it, leaving []; saveDraft("L2","x") appends {L2,"x"}. An empty key matches
     * nothing, so each call appends a new entry unless replySubmitted. Relies on drafts having
     * been loaded by loadDraft.
     */
    private void saveDraft(String lessonId, String replyContent) {
        boolean flag = false;
        for (int i = drafts.size() - 1; i >= 0; --i) {
            ColumnLessonReplyDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(lessonId) && lessonId.equals(draft.getLessonId())) {
                flag = true;
                //已发布的回复不再保留草稿
                if (replySubmitted) {
                    drafts.remove(i);
                } else {
                    draft.setReplyContent(replyContent);
                }
                break;
            }
        }
        if (!flag && !replySubmitted) {
            ColumnLessonReplyDraft draft = new ColumnLessonReplyDraft();
            draft.setLessonId(lessonId);
            draft.setReplyContent(replyContent);
            drafts.add(draft);
        }
        // Rewrites the whole serialized list on every call, including when nothing changed.
        PreferenceStore.getInstance().putString("sub_lesson_reply_draft",
                    new Gson().toJson(drafts));
    }

    @Override
    public boolean onBackPressed() {
        // Saves the draft as the toolbar back button does, then returns false to the
        // BackPressHandler caller.
        if ("lesson_reply".equals(replyType)) {
            saveDraft(lessonId, getContentText());
        }else if("reply_lesson_reply".equals(replyType)){
            saveDraft(parentId, getContentText());
        }
        return false;
    }

    @Override
    public void onResume() {
        // Same pattern as onClick: the resume aspect runs in the finally even if super.onResume
        // throws.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        try {
            super.onResume();
        } finally {
            FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
        }
    }
}
