/*
 * Provides the screen for recommending a post to a column with a note of up to 500 characters.
 * onRestoreState loads the note draft for the post id from a store named
 * "coursera_post_forward_draft". The firstLoad flag puts the draft text into the field only on the
 * first view build; later rebuilds just recount the text the field holds. Submitting trims the
 * note, collapses blank lines and calls recommendPost on an IO thread. On success it removes the
 * draft, posts a StringEvent carrying the column id and goes back. onDestroy stores or removes the
 * draft.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.DescriptionRequest;
import com.veltadex.api.service.PostService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ModelListStore;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.ForwardDraft;
import com.veltadex.fanta.feature.coursera.model.event.StringEvent;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;

import java.util.Locale;

/**
 转发帖子
 */
public class ForwardPostFragment extends FDFragment {

    private EditText contentEditText;
    private TextView submitView;
    private TextView countView;

    private String courseraId;
    private String postId;
    private boolean firstLoad;

    private ModelListStore<ForwardDraft> draftStore;
    private ForwardDraft draft;

    private boolean submitting = false;
    private boolean published = false;

    public static ForwardPostFragment newInstance(String courseraId, String postId) {
        ForwardPostFragment fragment = new ForwardPostFragment();
        Bundle args = new Bundle();
        args.putString("coursera_id", courseraId);
        args.putString("post_id", postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be set, as newInstance does; there is no null check here.
        postId = args.getString("post_id");
        courseraId = args.getString("coursera_id");
        draftStore = new ModelListStore<>("coursera_post_forward_draft");
        draft = new ForwardDraft(postId);
        draft = draftStore.find(draft);
        // Consumed by initInput so the draft is written into the field only once per fragment
        // instance.
        firstLoad = true;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // This must run before initInput, because updateCount uses submitView.
        initTitleBar();
        initInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerEntryController.getInstance().hideEntry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String content = getContentText();
        // The draft is written only when destroyed with non-empty, unpublished text. Clearing the
        // field removes an older stored draft.
        if (!TextUtils.isEmpty(content) && !published) {
            // The store lookup may have found nothing for this post id.
            if (draft == null) {
                draft = new ForwardDraft(postId);
            }
            draft.setContent(content);
            draftStore.add(draft);
        } else if (!published && draft != null) {
            draftStore.remove(draft);
        }
    }

    private void initInput() {
        contentEditText = (EditText) findView(R.id.et_content);
        countView = (TextView) findView(R.id.tv_count);
        // The length filter caps typed and set text at 500, so the counter cannot go past
        // "500/500".
        contentEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(500)
        });
        contentEditText.setHint("请填写转发推荐语");
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount(s.toString());
            }
        });
        if (firstLoad) {
            firstLoad = false;
            // setText notifies the watcher, which updates the counter and button color, so no
            // separate updateCount call is needed here.
            contentEditText.setText(getDraftContent());
        } else {
            // On a rebuilt view the counter and button color are recalculated from whatever text
            // the field holds.
            updateCount(getContentText());
        }
    }

    private void initTitleBar() {
        ((TextView) findView(R.id.tv_title)).setText("推荐至专栏");
        submitView = (TextView) findView(R.id.tv_btn_submit);
        submitView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                if (!AccountManager.getInstance().checkBoundOrPrompt()) {
                    return;
                }
                if (submitting) {
                    return;
                }
                submitting = true;
                if (!TextUtils.isEmpty(getContentText().trim())) {
                    // Runs of three or more newlines collapse to two newlines followed by a space,
                    // as in the post form.
                    String content = getContentText().trim().replaceAll("\\n{3,}", "\n\n ");
                    forwardPost(courseraId, postId, content);
                } else {
                    showShortToast("回复内容不能为空噢～");
                    submitting = false;
                }
            }
        });
        findView(R.id.tv_btn_cancel).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                goBack();
            }
        });
    }

    private void updateCount(String text) {
        // For example, 42 characters show "42/500". The color depends on the trimmed text, so
        // whitespace-only input keeps the button grey.
        countView.setText(String.format(Locale.getDefault(), "%d/500", text.length()));
        if (!TextUtils.isEmpty(text.trim())) {
            submitView.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        } else {
            submitView.setTextColor(ResourceUtils.getColor(R.color.color_cccccc));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coursera_forward_post;
    }

    private String getContentText() {
        return contentEditText.getEditableText().toString();
    }

    private String getDraftContent() {
        return draft == null ? null : draft.getContent();
    }

    /**
     * columnId is final so the success callback can use it; the postId parameter shadows the
     * field.
     */
    private void forwardPost(final String columnId, String postId, String content) {
        DescriptionRequest request = new DescriptionRequest();
        request.setDescription(content);
        // Only the post id and the note go to the service; the column id is used only for the
        // StringEvent.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(PostService.class).recommendPost(null, postId, request))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        published = false;
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Marks the note as published so onDestroy neither stores nor removes the
                        // draft.
                        published = true;
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after success or error, so the button can be used again.
                        submitting = false;
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object result) {
                        showShortToast("推荐成功");
                        draftStore.remove(draft);
                        RxBus.post(new StringEvent(columnId));
                        goBack();
                    }
                }, new ToastHttpErrorHandler(this)));
    }
}
