/*
 * Shows one text editor used for three kinds of column post, chosen by the type argument:
 * forwarding a talk with a recommendation, commenting on an article, or commenting on an answer or
 * replying to one of its comments. onCreate reads the arguments, and initViews then sets the
 * length cap, hint, title and any stored draft for that type. A text watcher keeps the counter,
 * submit color and stored draft in step with each edit. Submitting sends the trimmed text through
 * the matching service and, on success, sets posted so the next save deletes the draft, then
 * closes.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.service.AnswerService;
import com.veltadex.api.column.service.ArticleService;
import com.veltadex.api.column.service.TalkService;
import com.veltadex.api.column.model.AnswerReplyRequest;
import com.veltadex.api.column.model.ArticleReplyRequest;
import com.veltadex.api.column.model.TalkRepostRequest;
import com.veltadex.api.column.model.AnswerReplyResponse;
import com.veltadex.api.column.model.ArticleReplyResponse;
import com.veltadex.api.column.model.RecommendResponse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.model.custom.ColumnArticleReplyDraft;
import com.veltadex.fanta.common.model.custom.ColumnReplyAnswerDraft;
import com.veltadex.fanta.common.model.custom.SubRepostTalkDraft;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.column.event.AnswerUpdateEvent;
import com.veltadex.fanta.feature.column.event.ColumnArticleRefreshEvent;
import com.veltadex.fanta.feature.column.event.ColumnTalkRefreshEvent;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.core.Analytics;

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
 * Acts as the click listener for the toolbar's back and submit views and as a back-press handler;
 * all three paths save the draft the same way, keyed by parentId for comment replies and by id
 * otherwise.
 */
public final class ColumnReplyOrForwardFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {

    private EditText contentEditText;
    /**
     * Shows the current length against the per-type cap, for example 12/500.
     */
    private TextView titleCountView;
    private TextView submitView;

    private String type;//post_forward 转发，article_reply 回复，answer_reply 回答评论

    /**
     * The target of the action: a talk, article or answer id depending on type; it is the path id
     * sent to the service and the draft key, except for comment replies.
     */
    private String id;

    private String parentId;//问答回复评论时的父评论id

    private String parentName;//问答回复评论时，回复的是评论作者

    /**
     * Only the three-argument factory sets this, so for answer comments it stays null and the
     * analytics map gets null for sub_id.
     */
    private String columnId;//所在专栏

    /**
     * Only the five-argument factory sets this; it is used only in the answer analytics event.
     */
    private String questionId;//问题id

    /**
     * Factory for forwards and article replies; parent_id, parent_name and question_id are left
     * out, so onCreate reads them as null.
     */
    public static ColumnReplyOrForwardFragment newInstance(String type, String id, String columnId) {
        ColumnReplyOrForwardFragment fragment = new ColumnReplyOrForwardFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putString("id", id);
        arguments.putString("column_id", columnId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Factory for answer comments; pass a null parentId for a top-level comment, because a
     * non-null parentId switches the hint, title, draft key and analytics type to reply mode.
     * column_id is not set here.
     */
    public static ColumnReplyOrForwardFragment newInstance(String type, String id, String parentId, String parentName, String questionId) {
        ColumnReplyOrForwardFragment fragment = new ColumnReplyOrForwardFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        arguments.putString("id", id);
        arguments.putString("parent_name", parentName);
        arguments.putString("parent_id", parentId);
        arguments.putString("question_id", questionId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_reply_repost_talk_layout;
    }

    @Override
    protected void initViews() {
        // Must run before setupToolbar, which attaches the click listener to submitView, the view
        // looked up in here.
        initInputViews();
        setupToolbar();
    }

    private void initInputViews() {
        contentEditText = (EditText) findView(R.id.edit_text_sub_reply_repost_talk_content);
        titleCountView = (TextView) findView(R.id.text_sub_reply_repost_talk_title_count);
        submitView = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_submit);
        // Each branch sets the length cap, loads the draft list for that type and sets the hint;
        // setFilters replaces any filters from the layout. A type matching no branch gets no cap,
        // no hint and no loaded draft list.
        if ("post_forward".equals(type)) {
            contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            loadTalkDraft(id);
            contentEditText.setHint("请填写转发推荐语");
        } else if ("article_reply".equals(type)) {
            contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1500)});
            loadArticleReplyDraft(id);
            contentEditText.setHint("请填写评论内容");
        } else if ("answer_reply".equals(type)) {
            contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            // A non-null parentId means replying to a comment, so the draft is keyed by the parent
            // comment rather than by the answer; every save path repeats this same choice.
            if (parentId != null) {
                loadAnswerReplyDraft(parentId);
                contentEditText.setHint("回复 " + parentName + "（1-500字）");
            } else {
                loadAnswerReplyDraft(id);
                contentEditText.setHint("请填写评论内容（1-500字）");
            }
        }
        // Sets the first submit color from the loaded draft; text of only whitespace trims to
        // empty and gives the grey color.
        if (!TextUtils.isEmpty(getInputText().trim())) {
            submitView.setTextColor(Color.parseColor("#333333"));
        } else {
            submitView.setTextColor(Color.parseColor("#CCCCCC"));
        }
        // The watcher is attached after the draft is loaded, so filling the field from the draft
        // neither saves it again nor updates the counter; the load methods set the counter
        // themselves.
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("post_forward".equals(type)) {
                    // Counts raw characters, whitespace included, so the shown figure can exceed
                    // what is sent after trimming.
                    titleCountView.setText(String.format(Locale.getDefault(), "%d/500", s.length()));
                } else if ("article_reply".equals(type)) {
                    titleCountView.setText(String.format(Locale.getDefault(), "%d/1500", s.length()));
                } else if ("answer_reply".equals(type)) {
                    titleCountView.setText(String.format(Locale.getDefault(), "%d/500", s.length()));
                }
                if (!TextUtils.isEmpty(getInputText().trim())) {
                    submitView.setTextColor(Color.parseColor("#333333"));
                } else {
                    submitView.setTextColor(Color.parseColor("#CCCCCC"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes the whole draft list after each edit, so leaving by any route keeps the
                // latest text.
                if ("post_forward".equals(type)) {
                    saveTalkDraft(id, getInputText());
                } else if ("article_reply".equals(type)) {
                    saveArticleReplyDraft(id, getInputText());
                } else if ("answer_reply".equals(type)) {
                    if (parentId != null) {
                        saveAnswerReplyDraft(parentId, getInputText());
                    } else {
                        saveAnswerReplyDraft(id, getInputText());
                    }
                }
            }
        });
    }

    /**
     * Returns the raw, untrimmed text; callers trim it wherever blank input matters.
     */
    @NonNull
    private String getInputText() {
        return contentEditText.getEditableText().toString();
    }

    /**
     * Blocks double submission: raised before a request starts, then cleared by doOnTerminate on
     * success or error, or at once when nothing is sent.
     */
    private boolean submitting = false;

    private void setupToolbar() {
        // The title follows the same branches as the input setup; with a type matching no branch,
        // the layout's own title stays.
        if ("post_forward".equals(type)) {
            TextView titleView = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_title);
            titleView.setText("推荐至专栏");
        } else if ("article_reply".equals(type)) {
            TextView titleView = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_title);
            titleView.setText("发表评论");
        } else if ("answer_reply".equals(type)) {
            if (parentId == null) {
                TextView titleView = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_title);
                titleView.setText("评论");
            } else {
                TextView titleView = (TextView) findView(R.id.text_view_sub_reply_repost_talk_toolbar_title);
                titleView.setText("回复评论");
            }
        }
        submitView.setOnClickListener(this);
        findView(R.id.text_view_sub_reply_repost_talk_toolbar_back).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field stays null, so type matches no branch and no cap, draft,
        // title or submit request is set up.
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
            id = arguments.getString("id");
            columnId = arguments.getString("column_id");
            parentId = arguments.getString("parent_id");
            parentName = arguments.getString("parent_name");
            questionId = arguments.getString("question_id");
        } else {
            type = null;
            id = null;
            columnId = null;
            parentId = null;
            parentName = null;
            questionId = null;
        }

    }

    @Override
    public void onClick(View v) {
        // Every click is dropped unless ClickGuard.allowClick() returns true.
        if (ClickGuard.allowClick()) {
            switch (v.getId()) {
                case R.id.text_view_sub_reply_repost_talk_toolbar_back:
                    // Back saves the current text as a draft before hiding the keyboard and
                    // closing, so nothing typed is lost.
                    if ("post_forward".equals(type)) {
                        saveTalkDraft(id, getInputText());
                    } else if ("article_reply".equals(type)) {
                        saveArticleReplyDraft(id, getInputText());
                    } else if ("answer_reply".equals(type)) {
                        if (parentId != null) {
                            saveAnswerReplyDraft(parentId, getInputText());
                        } else {
                            saveAnswerReplyDraft(id, getInputText());
                        }
                    }
                    KeyboardUtils.hideKeyboard(getActivity());
                    closeFragment();
                    break;
                case R.id.text_view_sub_reply_repost_talk_toolbar_submit:
                    // submitting is raised before validation, so a second tap while a request is
                    // in flight does nothing; each branch that starts no request lowers it again.
                    if (!submitting) {
                        submitting = true;
                        if (!TextUtils.isEmpty(getInputText().trim())) {
                            if ("post_forward".equals(type)) {
                                // Trims first, then collapses any run of three or more newlines to
                                // one blank line; for example "a\n\n\n\nb" becomes "a\n\nb". The
                                // stored draft keeps the raw text.
                                submitTalkRepost(getInputText().trim().replaceAll("\\n{3,}", "\n\n"));
                            } else if ("article_reply".equals(type)) {
                                submitArticleReply(getInputText().trim().replaceAll("\\n{3,}", "\n\n"));
                            } else if ("answer_reply".equals(type)) {
                                submitAnswerReply(getInputText().trim().replaceAll("\\n{3,}", "\n\n"));
                            } else {
                                // An unrecognised type sends nothing, so the guard is lowered
                                // here.
                                submitting = false;
                            }
                        } else {
                            if ("post_forward".equals(type)) {
                                showToast("推荐语不能为空噢～");
                            } else if ("article_reply".equals(type)) {
                                showToast("评论内容不能为空噢～");
                            } else if ("answer_reply".equals(type)) {
                                showToast("评论内容不能为空噢～");
                            }
                            submitting = false;
                        }
                    }
                    break;
                default:
            }
        }
    }

    /**
     * In-memory copies of the stored draft lists; only the one for the current type is loaded in
     * initInputViews, and each save method reads its list without a null check, so a save must
     * follow the matching load.
     */
    private List<SubRepostTalkDraft> talkDrafts;
    private List<ColumnArticleReplyDraft> articleReplyDrafts;
    private List<ColumnReplyAnswerDraft> answerReplyDrafts;

    /**
     * Sends the reply with parentId, which is null for a top-level comment. Success work runs in
     * onNext: posted is set before the save, so the save removes this draft instead of updating
     * it.
     */
    private void submitAnswerReply(final String content) {
        AnswerReplyRequest replyRequest = new AnswerReplyRequest();
        replyRequest.setParentId(parentId);
        replyRequest.setContent(content);
        final AnswerService answerService = ApiClient.getInstance().withBaseUrl(ApiConfig.getBaseUrl()).create(AnswerService.class);
        // The request runs on an io thread and callbacks arrive on the main thread; doOnTerminate
        // clears submitting whether the call completes or fails, and ErrorAction receives
        // failures.
        answerService.postReply(null, id, replyRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
            @Override
            public void call() {
                submitting = false;
            }
        }).subscribe(new Action1<AnswerReplyResponse>() {
            @Override
            public void call(AnswerReplyResponse answerReplyResponse) {
                posted = true;
                showToast("评论发布成功");
                if (parentId != null) {
                    saveAnswerReplyDraft(parentId, getInputText());
                } else {
                    saveAnswerReplyDraft(id, getInputText());
                }
                AnswerUpdateEvent answerUpdateEvent = new AnswerUpdateEvent();
                answerUpdateEvent.setId(id);
                EventBus.post(answerUpdateEvent);
                HashMap<String, String> properties = new HashMap<>();
                properties.put("sub_id", columnId);
                properties.put("answer_id", id);
                properties.put("question_id", questionId);
                // The analytics type separates comment replies from top-level comments with the
                // same parentId test used for the draft key.
                if (parentId != null) {
                    properties.put("type", "回复评论");
                } else {
                    properties.put("type", "评论");
                }
                Analytics.getInstance().trackEvent(getActivity(), "填写回答评论后提交", properties);
                KeyboardUtils.hideKeyboard(getActivity());
                closeFragment();
            }
        }, new ErrorAction(getActivity()));
    }

    /**
     * Unlike the answer path, success work sits in doOnCompleted and onNext is empty, so it runs
     * only once the stream completes without error.
     */
    private void submitArticleReply(final String content) {
        ArticleReplyRequest replyRequest = new ArticleReplyRequest();
        replyRequest.setContent(content);
        final ArticleService articleService = ApiClient.getInstance().withBaseUrl(ApiConfig.getBaseUrl()).create(ArticleService.class);
        // observeOn comes before subscribeOn here; subscribeOn still moves the request onto the io
        // scheduler, and observeOn still delivers the later callbacks on the main thread.
        articleService.postArticleReply(null, id, replyRequest).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnCompleted(new Action0() {
            @Override
            public void call() {
                posted = true;
                showToast("评论发布成功");
                HashMap<String, String> properties = new HashMap<>();
                properties.put("sub_id", columnId);
                properties.put("sub_article_id", id);
                Analytics.getInstance().trackEvent(getActivity(), "提交社区文章评论", properties);
                // posted is already true at this point, so this call deletes the article draft
                // rather than saving it.
                saveArticleReplyDraft(id, getInputText());
                EventBus.post(new ColumnTalkRefreshEvent());
                KeyboardUtils.hideKeyboard(getActivity());
                closeFragment();
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                submitting = false;
            }
        }).subscribe(new Action1<ArticleReplyResponse>() {
            @Override
            public void call(ArticleReplyResponse articleReplyResponse) {
            }
        }, new ErrorAction(getActivity()));
    }

    /**
     * Same flow as the article reply: success handling runs in doOnCompleted, posted is set before
     * the draft save, and submitting is cleared on termination.
     */
    private void submitTalkRepost(final String content) {
        TalkRepostRequest repostRequest = new TalkRepostRequest();
        repostRequest.setContent(content);
        final TalkService talkService = ApiClient.getInstance().withBaseUrl(ApiConfig.getBaseUrl()).create(TalkService.class);
        talkService.postTalkRepost(null, id, repostRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
            @Override
            public void call() {
                posted = true;
                showToast("推荐成功");
                saveTalkDraft(id, getInputText());
                KeyboardUtils.hideKeyboard(getActivity());
                EventBus.post(new ColumnArticleRefreshEvent());
                closeFragment();
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                submitting = false;
            }
        }).subscribe(new Action1<RecommendResponse>() {
            @Override
            public void call(RecommendResponse repostResponse) {
            }
        }, new ErrorAction(getActivity()));
    }

    /**
     * Reads the stored list and searches from the end, so the newest entry with a matching talk id
     * fills the editor. A null or empty id never matches and the field stays empty. The counter is
     * set here because the watcher is not attached yet.
     */
    private void loadTalkDraft(String id) {
        Gson gson = new Gson();
        String draftsString = PreferenceStore.getInstance().getString("sub_talk_repost_draft");
        Type type = new TypeToken<List<SubRepostTalkDraft>>() {
        }.getType();
        // Gson gives null when nothing is stored, so the fallback below guarantees a list for the
        // later saves.
        talkDrafts = gson.fromJson(draftsString, type);
        if (talkDrafts == null) {
            talkDrafts = new ArrayList<>();
        }
        for (int i = talkDrafts.size() - 1; i >= 0; i--) {
            SubRepostTalkDraft draft = talkDrafts.get(i);
            if (!TextUtils.isEmpty(id) && id.equals(draft.getTalkId())) {
                contentEditText.setText(draft.getRepostContent());
                break;
            }
        }
        titleCountView.setText(String.format(Locale.getDefault(), "%d/500", getInputText().length()));
    }

    /**
     * Same lookup as loadTalkDraft, but for article ids under the article key and with a cap of
     * 1500.
     */
    private void loadArticleReplyDraft(String id) {
        Gson gson = new Gson();
        String draftsString = PreferenceStore.getInstance().getString("sub_article_reply_draft");
        Type type = new TypeToken<List<ColumnArticleReplyDraft>>() {
        }.getType();
        articleReplyDrafts = gson.fromJson(draftsString, type);
        if (articleReplyDrafts == null) {
            articleReplyDrafts = new ArrayList<>();
        }
        for (int i = articleReplyDrafts.size() - 1; i >= 0; i--) {
            ColumnArticleReplyDraft draft = articleReplyDrafts.get(i);
            if (!TextUtils.isEmpty(id) && id.equals(draft.getArticleId())) {
                contentEditText.setText(draft.getReplyContent());
                break;
            }
        }
        titleCountView.setText(String.format(Locale.getDefault(), "%d/1500", getInputText().length()));
    }

    /**
     * Same lookup for answer comments; the id passed in is parentId for a comment reply or the
     * answer id otherwise.
     */
    private void loadAnswerReplyDraft(String id) {
        Gson gson = new Gson();
        String draftsString = PreferenceStore.getInstance().getString("sub_answer_reply_draft");
        Type type = new TypeToken<List<ColumnReplyAnswerDraft>>() {
        }.getType();
        answerReplyDrafts = gson.fromJson(draftsString, type);
        if (answerReplyDrafts == null) {
            answerReplyDrafts = new ArrayList<>();
        }
        for (int i = answerReplyDrafts.size() - 1; i >= 0; i--) {
            ColumnReplyAnswerDraft draft = answerReplyDrafts.get(i);
            // draftId holds whichever key the caller chose, so a reply draft and a top-level
            // comment draft stay separate entries.
            if (!TextUtils.isEmpty(id) && id.equals(draft.getDraftId())) {
                contentEditText.setText(draft.getReplyContent());
                break;
            }
        }
        titleCountView.setText(String.format(Locale.getDefault(), "%d/500", getInputText().length()));
    }

    /**
     * Set once a submit succeeds and never cleared; after that every save deletes the matching
     * draft and adds none, so later edits or closing cannot bring it back.
     */
    private boolean posted = false;

    /**
     * Updates the newest entry for this id in place, or appends one if none exists. Example: with
     * posted false and no entry for "t1", an entry for "t1" is added; with posted true, an
     * existing "t1" entry is removed and nothing is added. With an empty id nothing matches, so
     * each save while not posted appends another entry.
     */
    private void saveTalkDraft(String id, String content) {
        boolean saved = false;
        for (int i = talkDrafts.size() - 1; i >= 0; i--) {
            SubRepostTalkDraft draft = talkDrafts.get(i);
            if (!TextUtils.isEmpty(id) && id.equals(draft.getTalkId())) {
                if (posted) {
                    talkDrafts.remove(i);
                } else {
                    draft.setRepostContent(content);
                }
                saved = true;
                break;
            }
        }
        if (!saved && !posted) {
            SubRepostTalkDraft draft = new SubRepostTalkDraft();
            draft.setTalkId(id);
            draft.setRepostContent(content);
            talkDrafts.add(draft);
        }
        Gson gson = new Gson();
        // The whole list is serialised and stored under one key on every save, so each keystroke
        // rewrites all talk drafts.
        PreferenceStore.getInstance().putString("sub_talk_repost_draft", gson.toJson(talkDrafts));
    }

    /**
     * Same update, remove or append logic as saveTalkDraft, applied to article reply drafts under
     * their own key.
     */
    private void saveArticleReplyDraft(String id, String content) {
        boolean saved = false;
        for (int i = articleReplyDrafts.size() - 1; i >= 0; i--) {
            ColumnArticleReplyDraft draft = articleReplyDrafts.get(i);
            if (!TextUtils.isEmpty(id) && id.equals(draft.getArticleId())) {
                if (posted) {
                    articleReplyDrafts.remove(i);
                } else {
                    draft.setReplyContent(content);
                }
                saved = true;
                break;
            }
        }
        if (!saved && !posted) {
            ColumnArticleReplyDraft draft = new ColumnArticleReplyDraft();
            draft.setArticleId(id);
            draft.setReplyContent(content);
            articleReplyDrafts.add(draft);
        }
        Gson gson = new Gson();
        PreferenceStore.getInstance().putString("sub_article_reply_draft", gson.toJson(articleReplyDrafts));
    }

    /**
     * Same logic for answer comment drafts; callers pass parentId or the answer id as the key.
     */
    private void saveAnswerReplyDraft(String id, String content) {
        boolean saved = false;
        for (int i = answerReplyDrafts.size() - 1; i >= 0; i--) {
            ColumnReplyAnswerDraft draft = answerReplyDrafts.get(i);
            if (!TextUtils.isEmpty(id) && id.equals(draft.getDraftId())) {
                if (posted) {
                    answerReplyDrafts.remove(i);
                } else {
                    draft.setReplyContent(content);
                }
                saved = true;
                break;
            }
        }
        if (!saved && !posted) {
            ColumnReplyAnswerDraft draft = new ColumnReplyAnswerDraft();
            draft.setDraftId(id);
            draft.setReplyContent(content);
            answerReplyDrafts.add(draft);
        }
        Gson gson = new Gson();
        PreferenceStore.getInstance().putString("sub_answer_reply_draft", gson.toJson(answerReplyDrafts));
    }

    @Override
    public boolean onBackPressed() {
        if ("post_forward".equals(type)) {
            saveTalkDraft(id, getInputText());
        } else if ("article_reply".equals(type)) {
            saveArticleReplyDraft(id, getInputText());
        } else if ("answer_reply".equals(type)) {
            if (parentId != null) {
                saveAnswerReplyDraft(parentId, getInputText());
            } else {
                saveAnswerReplyDraft(id, getInputText());
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
