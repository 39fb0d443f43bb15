/*
 * Base screen for composing a reply that can combine text, one recorded voice clip and up to six
 * pictures, and then sending it. initView finds the views and, depending on replyMode, shows the
 * quoted parent reply, loads a saved text draft, or sets up the collapsible homework header. A
 * text watcher and the voice and image refresh methods keep the hasContent, hasVoice and hasImages
 * flags, and updateSubmitState turns those flags into the submit colour and the edit box height.
 * On submit, startSubmit uploads the voice first, then each picture in order, and finally calls
 * the subclass's submitComment through submitReply. Outside homework mode, text drafts are kept as
 * one JSON list in shared preferences, matched by exerciseId.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.CommentReplyDraft;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.dialogfragment.CommentRecordVoiceDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.column.view.dialogfragment.ReplyConfirmDialogFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.format.constant.ConstantsHolder;
import com.veltadex.fanta.feature.common.event.UploadResult;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.QiniuUploader;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment;
import com.veltadex.fanta.feature.smallclass.view.adapter.ReplyPictureAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * Subclasses must implement submitComment and may override submitHomework and toggleExpand. The
 * class is its own click listener for the cancel, submit, add-image, add-voice, voice-bubble,
 * delete-voice and close-keyboard views.
 */
public abstract class BaseCommentFragment extends FDFragment implements View.OnClickListener, Cancelable {

    private String exerciseId;
    private String replyToName;
    private String replyToContent;

    private String voiceTitle;

    private TextView submitText;

    private EditText replyEditText;

    /**
     * Set by subclasses. pickImages, confirmDeleteVoice and the add-voice click stop its playback
     * only when it is non-null.
     */
    protected AnswerHelper answerHelper;
    /**
     * The code compares it against "comment", "second_comment" and "homework", and onRestoreState
     * defaults it to "comment". It must be set before initView, which reads it once to choose
     * between back button and cancel text and to decide whether a draft is loaded.
     */
    private String replyMode;
    private int pictureColumns;
    /**
     * Each of these three flags is recomputed by its own refresh path. updateSubmitState treats
     * the reply as sendable when any one of them is true.
     */
    private boolean hasVoice;
    private boolean hasImages;
    private boolean hasContent;

    private RelativeLayout mediaBar;
    private ImageView addImageButton;
    private ImageView addVoiceButton;
    private TextView titleCountText;//标题数量
    private ScrollView homeworkScrollView;//作业内容
    private ConstraintLayout homeworkTitleLayout;//作业标题栏
    //展开全部/收起
    protected boolean homeworkExpanded;
    private TextView homeworkTitleText;//作业标题
    private TextView unfoldText;//文本展开

    private View voiceParent;
    private VoiceBubble voiceBubble;
    private Button deleteVoiceButton;
    private TextView voiceDurationText;

    /**
     * Held in seconds. refreshVoiceView passes voiceDuration * 1000 to the bubble, so 12 becomes
     * 12000, and formats the plain seconds for the label.
     */
    protected int voiceDuration;
    /**
     * Null or empty means there is no clip. deleteVoiceFiles removes this file and a companion
     * file at the same path plus "-pcm", then sets this field to null.
     */
    protected String voicePath;
    protected String uploadedVoiceUrl;

    private RecyclerView pictureRecycler;
    private ReplyPictureAdapter pictureAdapter;
    /**
     * The picture adapter and selectedImages hold this same list object, so changes are made in
     * place. Assigning a new list would leave the adapter showing the old one.
     */
    public ArrayList<Uri> imageUris;
    /**
     * Cleared at the start of each uploadImages run and filled with one URL per uploaded picture,
     * in picking order, before submitReply runs.
     */
    private final List<String> imageUrls = new ArrayList<>();

    private ProgressDialog progressDialog;

    /**
     * Appears only as the right-hand side of the counter, for example "42/1500".
     */
    private int maxLength;

    /**
     * Set true when a send starts and reset here only on the empty-content check and on upload
     * failures. Until something resets it, further submit taps return at once.
     */
    public boolean submitting = false;

    /**
     * When true, the next saveDraft removes this exercise's draft instead of storing the current
     * text.
     */
    public void setDiscardDraft(final boolean discardDraft) {
        this.discardDraft = discardDraft;
    }

    private boolean discardDraft = false;
    /**
     * Null until loadDraft runs. saveDraft iterates it, so saving relies on a prior load.
     */
    private List<CommentReplyDraft> drafts;

    public void setVoiceTitle(String voiceTitle) {
        this.voiceTitle = voiceTitle;
    }

    public void setReplyToContent(String replyToContent) {
        this.replyToContent = replyToContent;
    }

    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    protected void setPictureColumns(final int pictureColumns) {
        this.pictureColumns = pictureColumns;
    }

    public int getPictureColumns() {
        return pictureColumns;
    }

    protected void setReplyMode(final String replyMode) {
        this.replyMode = replyMode;
    }

    protected void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * The final step of the upload chain, reached after the voice and pictures are uploaded, or
     * directly when there are none. Subclasses can override it to run work before submitComment.
     */
    protected void submitReply() {
        submitComment();
    }

    /**
     * Sends what was written; each page posts to its own endpoint.
     */
    protected abstract void submitComment();

    /**
     * Returns the live list that uploadImages fills, not a copy.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * These visibility helpers use GONE, so hidden parts take no layout space. They need initView
     * to have found their views first.
     */
    protected void setMediaBarVisible(boolean visible) {
        if (!visible) {
            mediaBar.setVisibility(View.GONE);
        } else {
            mediaBar.setVisibility(View.VISIBLE);
        }
    }

    protected void setHomeworkTitleVisible(boolean visible) {
        if (visible) {
            homeworkTitleLayout.setVisibility(View.VISIBLE);
        } else {
            homeworkTitleLayout.setVisibility(View.GONE);
        }
    }

    protected void setScrollVisible(boolean visible) {
        if (visible) {
            homeworkScrollView.setVisibility(View.VISIBLE);
        } else {
            homeworkScrollView.setVisibility(View.GONE);
        }
    }

    protected void setAddVoiceVisible(boolean visible) {
        if (visible) {
            addVoiceButton.setVisibility(View.VISIBLE);
        } else {
            addVoiceButton.setVisibility(View.GONE);
        }
    }

    protected void setAddImageVisible(boolean visible) {
        if (visible) {
            addImageButton.setVisibility(View.VISIBLE);
        } else {
            addImageButton.setVisibility(View.GONE);
        }
    }

    protected final void setEditHint(String hint) {
        replyEditText.setHint(hint);
    }

    /**
     * 作业标题
     */
    protected void setHomeworkTitle(String text) {
        homeworkTitleText.setText(text);
    }

    /**
     * 展开全部
     */
    protected void setUnfoldText(String text, Drawable drawable) {
        unfoldText.setText(text);
        // setCompoundDrawables draws with the drawable's own bounds. Without this setBounds call,
        // a drawable with empty bounds would not appear next to the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        unfoldText.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        setReplyMode("comment");
        // These are the defaults for a plain comment. Subclasses change them afterwards through
        // the setters.
        setMaxLength(1500);
        imageUris = new ArrayList<>();
        // Makes selectedImages an alias of imageUris, so pages using either name see the same
        // pictures.
        selectedImages = imageUris;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        replyEditText = (EditText) findView(R.id.edit_text_reply_content);
        titleCountText = (TextView) findView(R.id.text_reply_title_count);//计数文本
        homeworkTitleLayout = (ConstraintLayout) findView(R.id.constraint_layout_homework_title);//作业标题栏
        TextView replyParentIdea = (TextView) findView(R.id.text_view_reply_post_reply_parent_idea);

        mediaBar = (RelativeLayout) findView(R.id.relative_layout_add_media_bar);

        //左侧取消和右侧操作
        final TextView cancelView = (TextView) findView(R.id.text_view_cancel);
        addImageButton = (ImageView) findView(R.id.button_add_image);
        addVoiceButton = (ImageView) findView(R.id.button_add_voice);
        cancelView.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        addVoiceButton.setOnClickListener(this);

        setSplitLineVisibility(View.VISIBLE);

        submitText = (TextView) findView(R.id.text_view_commite);
        submitText.setVisibility(View.VISIBLE);
        submitText.setOnClickListener(this);

        //作业模式
        homeworkScrollView = (ScrollView) findView(R.id.scroll_view_homework);
        unfoldText = (TextView) findView(R.id.text_view_unfold);//展开全部
        homeworkTitleText = (TextView) findView(R.id.text_view_homework_title);
        // A view that is focusable in touch mode spends its first tap on gaining focus. Turning
        // this off makes the first tap fire the click.
        unfoldText.setFocusableInTouchMode(false);
        unfoldText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // The keyboard is hidden first, so the unfolded homework text is not covered by
                // it.
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                onUnfoldClicked();
            }
        });

        voiceParent = findView(R.id.relative_layout_voice_parent);
        voiceBubble = (VoiceBubble) findView(R.id.voice_bubble);
        voiceBubble.setPlay(false, false);
        voiceDurationText = (TextView) findView(R.id.text_view_voice_duration);
        deleteVoiceButton = (Button) findView(R.id.button_delete_voice);
        deleteVoiceButton.setOnClickListener(this);

        pictureRecycler = (RecyclerView) findView(R.id.recycler_view_media_picture);
        pictureRecycler.setHasFixedSize(true);
        // The adapter is given pageId and the shared imageUris list, so it reads picture changes
        // straight from this fragment's list.
        pictureAdapter = new ReplyPictureAdapter(pageId, imageUris);
        pictureRecycler.setAdapter(pictureAdapter);
        // Three pictures per row, so the six-picture limit fills two rows.
        pictureRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final Resources resources = getResources();
        pictureRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                boolean support = parent.getLayoutManager() instanceof GridLayoutManager;
                if (support) {
                    int space = resources.getDimensionPixelSize(R.dimen.image_item_space);
                    // Each item gets the same padding on all four sides, so two neighbouring items
                    // end up two spaces apart.
                    outRect.set(space, space, space, space);
                }
            }
        });

        //收起键盘
        findView(R.id.button_close_soft_input).setOnClickListener(this);

        //左上后退键
        android.widget.ImageView backButton = (android.widget.ImageView) findView(getBackButtonId());
        // Homework pages swap the back arrow for a cancel text, and tapping the editor folds the
        // homework header away to give the editor room.
        if ("homework".equals(replyMode)) {
            backButton.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
            //点击收回头部位置
            replyEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    //点击抬起触发
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //收起作业内容
                        setScrollVisible(false);
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down);
                        setUnfoldText("点击展开", drawable);
                        if (homeworkExpanded) {
                            homeworkExpanded = false;
                        }
                    }
                    // Returning false lets the EditText keep its normal touch handling, such as
                    // cursor placement and the keyboard, and still receive clicks.
                    return false;
                }
            });
            //点击收回头部位置
            replyEditText.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    // Repeats the fold for clicks that arrive once the editor already has focus.
                    setScrollVisible(false);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down);
                    setUnfoldText("点击展开", drawable);
                    if (homeworkExpanded) {
                        homeworkExpanded = false;
                    }
                }
            });

        } else {
            backButton.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
        }
        //加载草稿
        if ("comment".equals(replyMode)) {
            // The draft is loaded before the text watcher is attached below, so restoring the text
            // does not immediately save it again.
            loadDraft(exerciseId);
        } else if ("second_comment".equals(replyMode)) {
            replyParentIdea.setVisibility(View.VISIBLE);
            // For example, a 130-character quote becomes its first 100 characters plus "...". The
            // name and content must be set before initView for the quote to show.
            replyParentIdea.setText(truncate(String.format(Locale.getDefault(), "回复 %s 的话：\n%s", replyToName, replyToContent)));
            replyEditText.setHint("请填写回复内容");
            loadDraft(exerciseId);
        }
        //有内容时显示“提交”红色字体，否则灰色字体
        if (!TextUtils.isEmpty(getContent().trim())) {
            submitText.setTextColor(Color.parseColor("#f85f48"));
        } else {
            submitText.setTextColor(Color.parseColor("#CCCCCC"));
        }
        hasContent = !TextUtils.isEmpty(getContent().trim());
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw length, spaces included, while hasContent ignores text that is only
                // whitespace.
                titleCountText.setText(String.format(Locale.getDefault(), "%d/" + maxLength, s.length()));
                hasContent = !TextUtils.isEmpty(getContent().trim());
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the stored draft always matches the editor. In homework
                // mode saveDraft returns at once.
                saveDraft();
            }
        });

        // Sets the initial voice and picture state and hides their areas when empty. Both
        // refreshes end in updateSubmitState.
        refreshVoiceView();
        refreshImageView();
    }

    private void pickImages() {
        if (answerHelper != null) {
            answerHelper.stopPlayback();
        }
        // Playback is stopped and the keyboard hidden before the permission prompt and picker
        // cover the page.
        KeyboardUtils.hideKeyboardFromWindow(getActivity());

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        //申请相机和存储权限
        com.tbruyelle.rxpermissions.RxPermissions.getInstance(getContext())
                .request(permissions).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // The picker receives pageId, the current list and the limit of six, and opens
                    // only when granted is true.
                    SelectImageFragment.newInstance(pageId, 1, imageUris, 6).postEventWithoutContext();
                }
            }
        }, new ToastHttpErrorHandler(getContext()));

    }

    private void confirmDeleteVoice() {
        ReplyConfirmDialogFragment.newInstance("删除录音确认", "确认要删除录音么？")
                .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialogFragment, Bundle b) {
                        // Playback is stopped before the files are deleted, so the player is not
                        // left on a removed clip.
                        if (answerHelper != null) {
                            answerHelper.stopPlayback();
                        }
                        deleteVoiceFiles();
                        // With voicePath now null, the refresh hides the voice row and clears
                        // hasVoice.
                        refreshVoiceView();
                        dialogFragment.dismiss();
                    }
                })
                .setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialogFragment, Bundle b) {
                        dialogFragment.dismiss();
                    }
                })
                .showInFragment(this);
    }

    protected void refreshVoiceView() {
        // Click listeners are attached only while a clip exists and removed when it does not, so
        // the hidden bubble and delete button stay inert.
        if (!TextUtils.isEmpty(this.voicePath)) {
            voiceParent.setVisibility(View.VISIBLE);
            voiceBubble.setDuration(this.voiceDuration * 1000);
            voiceBubble.setOnClickListener(this);
            deleteVoiceButton.setOnClickListener(this);
            voiceDurationText.setText(TimeUtil.formatSecondsAsMinutes(this.voiceDuration));
            hasVoice = true;
        } else {
            voiceParent.setVisibility(View.GONE);
            voiceBubble.setOnClickListener(null);
            deleteVoiceButton.setOnClickListener(null);
            hasVoice = false;
        }
        updateSubmitState();
    }

    /**
     * 刷新图片集
     */
    protected void refreshImageView() {
        // The adapter refresh happens only when there is something to show, because the empty list
        // is hidden instead.
        if (imageUris.size() > 0) {
            hasImages = true;
            pictureRecycler.setVisibility(View.VISIBLE);
            pictureAdapter.refresh();
        } else {
            hasImages = false;
            pictureRecycler.setVisibility(View.GONE);
        }
        updateSubmitState();
    }

    protected void removeImage(Uri uri) {
        // Removing a Uri that is not in the list changes nothing and skips the refresh.
        if (imageUris.contains(uri)) {
            imageUris.remove(uri);
            if (imageUris.size() > 0) {
                hasImages = true;
                pictureRecycler.setVisibility(View.VISIBLE);
            } else {
                hasImages = false;
                pictureRecycler.setVisibility(View.GONE);
            }
            pictureAdapter.refresh();
            updateSubmitState();
        }
    }

    protected void updateSubmitState() {
        // For example, text only keeps the editor at a 200 dp minimum height, while any voice clip
        // or picture drops it to 0 so the media rows fit below it.
        if (hasImages || hasContent || hasVoice) {
            submitText.setTextColor(Color.parseColor("#f85f48"));
        } else {
            submitText.setTextColor(Color.parseColor("#CCCCCC"));
        }
        if (hasImages || hasVoice) {
            setEditHeight(0);
        } else {
            setEditHeight(200);
        }
    }

    private void setEditHeight(int height) {
        // TextView and View each keep their own minimum height, and the larger one wins, so both
        // are set for a lower value to take effect.
        replyEditText.setMinHeight(ScreenUtils.dpToPx(height));
        replyEditText.setMinimumHeight(ScreenUtils.dpToPx(height));
    }

    private boolean deleteVoiceFiles() {
        // The result is true only if every file that existed was deleted. A missing file counts as
        // success. voicePath is cleared even when a deletion fails.
        boolean isSuccess = true;
        if (this.voicePath != null) {
            File voiceFile = new File(this.voicePath);
            if (voiceFile.exists()) {
                isSuccess = voiceFile.delete();
            }
            File voiceUploadFile = new File(voiceFile.getAbsolutePath() + "-pcm");
            if (voiceUploadFile.exists()) {
                isSuccess = voiceUploadFile.delete() && isSuccess;
            }
            this.voicePath = null;
        }
        return isSuccess;
    }

    @Override
    public boolean onBackPressed() {
        // The draft is written before the page leaves, whichever way it is closed.
        saveDraft();
        return false;
    }

    @Override
    public void goBack() {
        saveDraft();
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        super.goBack();
    }

    /**
     * Stores the current text as the draft for exerciseId. It runs on every text change, on back
     * navigation and from onBackPressed. It needs drafts to have been loaded by loadDraft, which
     * initView does only in "comment" and "second_comment" modes.
     */
    private void saveDraft() {
        if ("homework".equals(replyMode)) {
            //作业模式不保存草稿
            return;
        }

        boolean replied = false;
        // Searches from the end, so the newest entry for this exerciseId is used. For example,
        // with drafts [A, B], exerciseId B and text "hi", B's content becomes "hi". If
        // discardDraft is set, B is removed and [A] is stored.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            CommentReplyDraft draft = drafts.get(i);
            // An empty exerciseId never matches, so each save for such a page appends another
            // entry.
            if (!TextUtils.isEmpty(exerciseId) && exerciseId.equals(draft.getExerciseId())) {
                replied = true;
                if (discardDraft) {
                    drafts.remove(i);
                } else {
                    draft.setReplyContent(getContent());
                }
                break;
            }
        }
        if (!replied && !discardDraft) {
            CommentReplyDraft draft = new CommentReplyDraft();
            draft.setExerciseId(exerciseId);
            draft.setReplyContent(getContent());
            drafts.add(draft);
        }
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        Gson gson = new Gson();

        // The whole list is written back under one key, so drafts for every exercise share a
        // single preference value.
        sharedPrefs.putString("sub_comment_reply_draft", gson.toJson(drafts));

    }

    private void loadDraft(String exerciseId) {
        Gson gson = new Gson();
        final String draftsJson = SharedPrefs.getInstance().getString("sub_comment_reply_draft");
        Type type = new TypeToken<List<CommentReplyDraft>>() {
        }.getType();
        // Gson returns null for a missing or empty string, which the next check turns into an
        // empty list.
        drafts = gson.fromJson(draftsJson, type);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        for (int i = drafts.size() - 1; i >= 0; i--) {
            CommentReplyDraft draft = drafts.get(i);
            if (!TextUtils.isEmpty(exerciseId) && exerciseId.equals(draft.getExerciseId())) {
                replyEditText.setText(draft.getReplyContent());
                break;
            }
        }
        // Set by hand here because the text watcher is not attached yet when the draft text is
        // restored.
        titleCountText.setText(String.format(Locale.getDefault(), "%d/" + maxLength, getContent().length()));
    }

    @NonNull
    protected String getContent() {
        return replyEditText.getEditableText().toString();
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive too soon after the previous one are ignored for every button.
        if (!TapDebounce.shouldAllowTap()) {
            return;
        }
        int viewId = view.getId();

        if (viewId == R.id.text_view_cancel) {
            // 保存草稿
            this.goBack();
        } else if (viewId == R.id.text_view_commite) {
            if (!AccountManager.getInstance().checkBoundOrPrompt()) {//未登录
                return;
            }
            // 避免重复提交
            if (submitting) {
                return;
            }
            // The flag is raised before the empty check and lowered again if nothing would be
            // sent, so a second tap during an upload returns early.
            submitting = true;
            if (!hasImages && !hasVoice && !hasContent) {
                showShortToast("回复内容不能为空噢～");
                submitting = false;
                return;
            }

            KeyboardUtils.hideKeyboardFromWindow(getActivity());
            if ("homework".equals(replyMode)) {
                submitHomework();
            } else {
                startSubmit();
            }
        } else if (viewId == R.id.button_add_image) {
            //添加图片
            int size = imageUris == null ? 0 : imageUris.size();
            if (size >= 6) {
                showShortToast("最多添加6张图片");
            } else {
                pickImages();
            }
        } else if (viewId == R.id.button_add_voice) {
            if (answerHelper != null) {
                answerHelper.stopPlayback();
            }
            KeyboardUtils.hideKeyboardFromWindow(getActivity());
            CommentRecordVoiceDialogFragment.newInstance(voiceTitle, exerciseId).showInFragment(this);
        } else if (viewId == R.id.voice_bubble) {
            //播放语音
            if (!answerHelper.isPlaying()) {
                answerHelper.playVoice(exerciseId, voicePath, voiceBubble);
            } else {
                answerHelper.stopIfPlaying(exerciseId);
            }
        } else if (viewId == R.id.button_delete_voice) {
            //删除语音
            confirmDeleteVoice();
        } else if (viewId == R.id.button_close_soft_input) {
            //收起键盘
            KeyboardUtils.hideKeyboardFromWindow(getActivity());
        }
    }

    /**
     * Does nothing here. Homework pages override it, because in homework mode onClick calls it
     * instead of startSubmit.
     */
    protected void submitHomework() {

    }

    private void startSubmit() {
        //评论发布请求
        if (hasVoice || hasImages) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在发送");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        //先传语音，再传图片，最后提交
        uploadVoice();
    }

    /**
     * 上传语音
     */
    private void uploadVoice() {
        if (hasVoice) {
            // On success the uploader's key is stored in both uploadedVoiceUrl and mediaId before
            // the chain moves on to the pictures or to submitReply.
            uploadVoiceFile(this.voicePath)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            // On failure the submit guard is lowered and the dialog closed, so the
                            // user can tap submit again.
                            submitting = false;
                            showShortToast("语音上传失败");
                            dismissProgress();
                        }
                    })
                    .subscribe(new rx.functions.Action1<String>() {
                        @Override
                        public void call(String url) {
                            uploadedVoiceUrl = url;
                            mediaId = url;
                            if (hasImages) {
                                uploadImages();
                            } else {
                                submitReply();
                            }
                        }
                    }, new ToastHttpErrorHandler(getActivity(), true));
        } else {
            uploadImages();
        }
    }

    private Observable<String> uploadVoiceFile(String filePath) {
        return QiniuUploader.getInstance()
                .upload(filePath, ConstantsHolder.PLACEHOLDER)
                .map(new rx.functions.Func1<UploadResult, String>() {
                    @Override
                    public String call(UploadResult uploadResult) {
                        // Maps each upload to its key, while uploadImages keeps each picture's
                        // URL.
                        return uploadResult.getKey();
                    }
                });
    }

    private void uploadImages() {
        // Cleared first, so a retry after a failure does not keep URLs from the earlier attempt.
        imageUrls.clear();
        if (imageUris == null || imageUris.size() <= 0) {
            submitReply();
            return;
        }
        // 逐张上传图片，全部完成后提交
        Observable.from(imageUris)
                .concatMap(new rx.functions.Func1<Uri, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(Uri uri) {
                        return QiniuUploader.getInstance().uploadImage(uri.getPath());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs once after every picture has been uploaded, so submitComment sees
                        // the complete imageUrls list.
                        submitReply();
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        showShortToast("图片上传失败");
                        submitting = false;
                        dismissProgress();
                    }
                })
                .subscribe(new rx.functions.Action1<UploadResult>() {
                    @Override
                    public void call(UploadResult uploadResult) {
                        imageUrls.add(uploadResult.getUrl());
                    }
                }, new ToastHttpErrorHandler(getActivity()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recorded clip and its "-pcm" companion are deleted whenever the page is destroyed,
        // whether or not they were sent.
        deleteVoiceFiles();
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared after dismissing, so a second call does nothing.
            progressDialog = null;
        }
    }

    protected void onUnfoldClicked() {
        toggleExpand();
    }

    /**
     * Folds or unfolds the homework text; pages with homework override it.
     */
    protected void toggleExpand() {
    }

    private String truncate(String original) {
        if (original.length() > 100) {
            // The cut is made at 100 characters, and the "..." makes the result 103 characters
            // long.
            return original.substring(0, 100) + "...";
        } else {
            return original;
        }
    }

    protected int getParentFrameId() {
        return R.id.frame_layout_homework_parent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_comment_layout;
    }

    /** The recorded voice clip a page submits (set from its voice events). */
    protected String voiceKey;
    /** The uploaded voice's media id. */
    protected String mediaId;
    /** The picked images; the same list as imageUris. */
    protected ArrayList<Uri> selectedImages;
    /** Whether the homework text is unfolded. */
    protected boolean expanded;
    /**
     * Defaults to this instance's hash code. The picture adapter receives the value current at
     * initView, so setPageId must be called before then to reach the adapter.
     */
    private int pageId = hashCode();
    private int count;

    /**
     * This and the next setter both write replyMode, so they take the same mode strings and must
     * run before initView.
     */
    protected void setPageName(String pageName) {
        setReplyMode(pageName);
    }

    protected void setCommentType(String commentType) {
        setReplyMode(commentType);
    }

    protected void setTargetId(String targetId) {
        setExerciseId(targetId);
    }

    protected void setHint(String hint) {
        setEditHint(hint);
    }

    protected void setParentName(String parentName) {
        setReplyToName(parentName);
    }

    protected void setParentReply(String parentReply) {
        setReplyToContent(parentReply);
    }

    protected void setHeaderText(String text) {
        setHomeworkTitle(text);
    }

    protected void setShowHeader(boolean visible) {
        setHomeworkTitleVisible(visible);
    }

    protected void setShowInput(boolean visible) {
        setScrollVisible(visible);
    }

    protected void setShowActions(boolean visible) {
        setMediaBarVisible(visible);
    }

    protected void setVoiceEnabled(boolean enabled) {
        setAddVoiceVisible(enabled);
    }

    protected void setImagesEnabled(boolean enabled) {
        setAddImageVisible(enabled);
    }

    protected void setSubmitVisible(boolean visible) {
        submitText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setSubmitEnabled(boolean enabled) {
        // A disabled submit text does not deliver clicks to onClick.
        submitText.setEnabled(enabled);
    }

    protected void setExpandAction(String text, Drawable drawable) {
        setUnfoldText(text, drawable);
    }

    /**
     * The number of questions of the homework being answered.
     */
    protected void setCount(int count) {
        this.count = count;
    }

    protected int getCount() {
        return count;
    }

    protected int getContainerId() {
        return getParentFrameId();
    }

    /**
     * Identifies this page in the image picker and upload events it receives.
     */
    protected void setPageId(int pageId) {
        this.pageId = pageId;
    }

    protected int getPageId() {
        return pageId;
    }

    protected int getRequestKey() {
        return pageId;
    }

    protected void addImage(Uri uri) {
        // Null and duplicate Uris are ignored, but the view is refreshed either way.
        if (uri != null && imageUris != null && !imageUris.contains(uri)) {
            imageUris.add(uri);
        }
        refreshImages();
    }

    protected void refreshImages() {
        refreshImageView();
    }

    protected void clearInput() {
        if (replyEditText != null) {
            // Setting empty text fires the watcher, which clears hasContent and saves an empty
            // draft unless discardDraft is set.
            replyEditText.setText("");
        }
    }

    protected void resetInput() {
        // Only the text and the voice key and id are reset. voicePath and the picked pictures are
        // left as they are.
        clearInput();
        voiceKey = null;
        mediaId = null;
    }

    /**
     * After a successful post the text is no longer kept as a draft.
     */
    protected void setSubmitted(boolean submitted) {
        // Used after a successful post, so the next saveDraft, for example from goBack, removes
        // this exercise's draft.
        setDiscardDraft(submitted);
    }

    protected void setPosted(boolean posted) {
        setSubmitted(posted);
    }

    protected void closePage() {
        // Both closing methods go through goBack, so the draft is saved and the keyboard hidden on
        // the way out.
        goBack();
    }

    protected void close() {
        goBack();
    }
}
