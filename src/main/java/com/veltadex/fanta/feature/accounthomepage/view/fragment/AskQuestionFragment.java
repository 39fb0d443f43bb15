/*
 * Lets the user write a question to one account, attach pictures shown in three slots, choose
 * public or private, and submit it for payment, while keeping an unsent draft per account in
 * shared preferences. All form state lives in dataHelper, a PostDraft: onRestoreState fills it
 * from saved state or the stored draft, initView binds it to the widgets, requestAccount adds the
 * respondent fetched from AccountService, and updateAskState turns that respondent into either an
 * open or a blocked form. Submitting uploads the pictures, posts the question through ZoneService
 * or QuestionService, stores the returned id and posts a ProductInfo on RxBus. A later OrderRef
 * carrying that id clears the draft and opens the question detail. The refreshing flag keeps
 * account loading and submission from running at the same time, and clearRootView writes the draft
 * back before the views are released.
 */
package com.veltadex.fanta.feature.accounthomepage.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.CommentRequest;
import com.veltadex.api.model6.PostBody;
import com.veltadex.api.model6.QuestionOffer;
import com.veltadex.api.model6.QuestionSummary;
import com.veltadex.api.model6.RespondentDetail;
import com.veltadex.api.model6.Tag;
import com.veltadex.api.service5.AccountService;
import com.veltadex.api.service5.QuestionService;
import com.veltadex.api.service5.ZoneService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.AskQuestionDraft;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.event.DialogFragmentInfo;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.style.InputLengthLimiter;
import com.veltadex.fanta.feature.accounthomepage.model.Account;
import com.veltadex.fanta.feature.accounthomepage.model.PostDraft;
import com.veltadex.fanta.feature.accounthomepage.data.util.AccountChecks;
import com.veltadex.fanta.feature.analytics.event.AskEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.BaseEventWrapper;
import com.veltadex.fanta.feature.common.event.UploadResult;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.QiniuUploader;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.history.view.dialogfragment.IncomeDescribeDialogFragment;
import com.veltadex.fanta.feature.history.view.dialogfragment.VerificationMobileDialogFragment;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageImages;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment;
import com.veltadex.fanta.feature.login.view.fragment.BindMobileFragment;
import com.veltadex.fanta.feature.pay.model.event.OrderRef;
import com.veltadex.fanta.feature.pay.model.event.ProductInfo;
import com.veltadex.fanta.feature.questiondetail.view.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.recourse.data.param.TagParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @description 提问界面
 */
@SuppressWarnings("Duplicates")
public final class AskQuestionFragment extends FDFragment {

    /**
     * Set once an OrderRef matches the submitted question id and never cleared in this class, so
     * every later saveDraft call removes this account's stored draft instead of writing the
     * current text into it.
     */
    private boolean questionPaid;

    /**
     * 创建 Fragment
     *
     * @param analysisButton 提问按钮
     * @return AskQuestionFragment
     */
    public static AskQuestionFragment newInstance(Integer accountId, String analysisButton) {
        // The account id is put in the bundle only when non-null. onRestoreState then reads a
        // missing key back as null instead of the 0 that getInt would return.
        final Bundle bundle = new Bundle();
        if (accountId != null) {
            bundle.putInt(KEY_ACCOUNT_ID, accountId);
        }
        // The button name is passed through unchanged to QuestionDetailFragment after a paid
        // question.
        bundle.putString("analysis-button", analysisButton);
        final AskQuestionFragment fragment = new AskQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Bundle key for the respondent's account id; the other two keys in this class are written
     * inline.
     */
    private static final String KEY_ACCOUNT_ID = "account-id";

    /**
     * Respondent whose profile is loaded and whose draft is read and written; null means no
     * request is made and no draft is stored.
     */
    private Integer accountId;
    private String analysisButton;

    /**
     * Runs before initView, which reads dataHelper without a null check, so each branch here must
     * leave dataHelper set.
     */
    @Override
    protected void onRestoreState(final Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The containsKey check tells an absent id apart from a stored 0.
            if (bundle.containsKey(KEY_ACCOUNT_ID)) {
                accountId = bundle.getInt(KEY_ACCOUNT_ID);
            } else {
                accountId = null;
            }
            analysisButton = bundle.getString("analysis-button");
        } else {
            accountId = null;
            analysisButton = null;
        }

        // A restored instance never resumes a load that was in progress, so the guard used by
        // refreshData and submitQuestion is reset here.
        refreshing = false;
        if (savedInstanceState == null) {
            // A fresh screen has no respondent yet, so onResume will start loading it.
            dataRefreshed = false;
            loadDraft();
        } else {
            final Gson gson = new Gson();
            // Restores whether the respondent was already loaded, so onResume does not fetch it
            // again when the serialized dataHelper still holds it.
            dataRefreshed = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // If the saved draft JSON is missing or does not parse (picked image URIs do not read
            // back), the finally block rebuilds dataHelper from the stored draft. This keeps
            // dataHelper non-null for initView; the respondent is then lost, so it is loaded again.
            try {
                final String jsonObject = savedInstanceState.getString("data-helper");
                final Type type = new TypeToken<PostDraft>() {
                }.getType();
                dataHelper = gson.fromJson(jsonObject, type);
            } catch (Exception e) {
                // ignore exception
            } finally {
                if (dataHelper == null) {
                    dataRefreshed = false;
                    loadDraft();
                }
            }
        }
    }

    /**
     * Builds a new PostDraft holding only the content and picture URIs stored for accountId.
     * Nothing about the respondent is kept in the stored draft, which is why callers also reset
     * dataRefreshed.
     */
    private void loadDraft() {
        dataHelper = new PostDraft();
        final AskQuestionDraft draft = findDraft(this.accountId);
        if (draft != null) {
            dataHelper.setContent(draft.getContent());
            // stringsToUriList returns null for a null list, so a draft saved without pictures
            // leaves the URI list null, which updateImages treats as empty.
            dataHelper.setImageUris(stringsToUriList(draft.getImageList()));
        }
    }

    /**
     * True after the last AccountService request completed and false after it failed; onResume
     * uses it to decide whether to load again.
     */
    private boolean dataRefreshed;

    /**
     * Registers four RxBus listeners whose lifetime is tied to this fragment through
     * bindLifecycle; errors in each are swallowed by IgnoreThrowableAction so one bad event does
     * not end the subscription.
     */
    @Override
    protected void initData() {
        super.initData();

        // 绑定手机号
        addSubscription(
                bindLifecycle(RxBus.toObservable(BaseEventWrapper.class))
                        .subscribe(new Action1<BaseEventWrapper>() {
                               @Override
                               public void call(BaseEventWrapper t) {
                                   // A BaseEventWrapper is posted by the content field's touch
                                   // listener the first time a user with a password taps it; the
                                   // dialog's positive action opens the mobile binding page and
                                   // closes the dialog.
                                   VerificationMobileDialogFragment.newInstance().setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                       @Override
                                       public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                                           BindMobileFragment.newInstance("ask", null).postEventWithoutContext();
                                           dialogFragment.dismiss();
                                       }

                                   }).showInFragment(AskQuestionFragment.this);
                               }
                           },
                                new IgnoreThrowableAction())
        );

        // 选取图片
        addSubscription(
                bindLifecycle(RxBus.toObservable(Message.class))
                        .filter(new Func1<Message, Boolean>() {
                               @Override
                               public Boolean call(Message message) {
                                   // 40005 is the same message code that the add-picture button in
                                   // updateImages posts, so only those taps reach the picker.
                                   return message.what == 40005;
                               }
                           }
                        )
                        .subscribe(new Action1<Message>() {
                               @Override
                               public void call(Message event) {
                                   final FragmentActivity activity = getActivity();
                                   if (activity != null) {
                                       // The result is handled only when the permission request
                                       // emits true; on false nothing opens and no message is
                                       // shown.
                                       RxPermissions.getInstance(activity)
                                           .request(
                                               Manifest.permission.CAMERA,
                                               Manifest.permission.READ_EXTERNAL_STORAGE,
                                               Manifest.permission.WRITE_EXTERNAL_STORAGE
                                           )
                                           .subscribe(new Action1<Boolean>() {
                                               @Override
                                               public void call(Boolean granted) {
                                                   if (granted) {
                                                       // Passes this fragment's identity hash and the
                                                       // current picture URIs, so the picker can return a
                                                       // PageImages that the next listener matches by page
                                                       // id.
                                                       SelectImageFragment
                                                           .newInstance(
                                                               getIdentityHash(),
                                                               1,
                                                               dataHelper.getImageUris(),
                                                               3
                                                           )
                                                           .postEventWithoutContext();
                                                   }
                                               }

                                           }, new IgnoreThrowableAction());
                                   }
                               }
                           },
                                new IgnoreThrowableAction())
        );

        // 编辑图片
        addSubscription(
                bindLifecycle(RxBus.toObservable(PageImages.class))
                        .filter(new Func1<PageImages, Boolean>() {
                               @Override
                               public Boolean call(PageImages pageImages) {
                                   // Keeps only image lists addressed to this fragment, from
                                   // either the picker or the image viewer opened in updateImages.
                                   return pageImages.getPageId() == getIdentityHash();
                               }
                           }
                        )
                        .subscribe(new Action1<PageImages>() {
                               @Override
                               public void call(PageImages event) {
                                   // dataHelper is null after releaseResources, so late events are
                                   // dropped.
                                   if (dataHelper != null) {
                                       dataHelper.setImageUris(event.getImages());
                                       updateImages();
                                   }
                               }
                           },
                                new IgnoreThrowableAction())
        );

        // 提问后
        addSubscription(
                bindLifecycle(RxBus.toObservable(OrderRef.class))
                        .subscribe(new Action1<OrderRef>() {
                               // Reacts to an order event and acts only when its order id equals
                               // the question id stored by submitQuestion, so orders for other
                               // questions leave the form untouched.
                               @Override
                               public void call(OrderRef e) {
                                   if (dataHelper != null) {
                                       final String questionId = dataHelper.getQuestionId();
                                       if (questionId != null && questionId.equals(e.getOrderId())) {
                                           // Empties the draft model and the widgets before
                                           // saving, so the stored state and the screen agree that
                                           // nothing is pending.
                                           dataHelper.setContent(null);
                                           dataHelper.setImageUris(null);
                                           dataHelper.setQuestionId(null);
                                           clearContent();
                                           updateImages();
                                           // Set before saveDraft so that the call below removes
                                           // this account's entry instead of storing the now empty
                                           // text.
                                           questionPaid = true;
                                           saveDraft(accountId, contentEdit.getText().toString(), dataHelper.getImageUris());
                                           showShortToast("提过的问题可在“已购-问答”查看");
                                           // A TagParam is posted on RxBus with a fixed type
                                           // string once the question is paid.
                                           RxBus.post(
                                               new TagParam("type_question")
                                           );
                                           // Opens the detail page for the question that was just
                                           // paid for, labelled with the source string and the
                                           // analysisButton received in newInstance.
                                           QuestionDetailFragment.newInstance(
                                               questionId,
                                               null,
                                               null,
                                               null,
                                               "提问页",
                                               -1,
                                               analysisButton,
                                               null,
                                               null
                                           ).postEventWithoutContext();
                                       }
                                   }
                               }
                           },
                new IgnoreThrowableAction())
        );

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ask_question;
    }

    private TextView titleView;

    private TextView submitView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout askQuestionLayout;
    private EditText contentEdit;
    private TextView priceView;

    private TextView countView;
    private LinearLayout addPictureLayout;
    private ImageView addPictureView;
    /**
     * Picture slots in display order; the index in this list is the index of the URI shown in it
     * and the index given to the image viewer.
     */
    private List<ImageView> picViews;
    private CheckBox publicCheckBox;
    private TextView incomeDescriptionView;
    /**
     * Looks up the widgets, wires the pull-to-refresh and input listeners, then shows whatever
     * dataHelper already holds; dataHelper must be non-null here.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findView(R.id.text_view_cancel).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int v, View view) {
                // goBack leaves the screen; the draft is saved later by clearRootView.
                goBack();
            }
        });

        titleView = findView(R.id.text_view_title);

        submitView = findView(R.id.text_view_submit);
        swipeRefreshLayout = findView(R.id.swipe_refresh_layout);
        askQuestionLayout = findView(R.id.relative_layout_ask_question);
        contentEdit = findView(R.id.edit_text_question_content);
        priceView = findView(R.id.text_view_question_price);

        countView = findView(R.id.text_view_count);
        addPictureLayout = findView(R.id.linear_layout_add_picture);
        addPictureView = findView(R.id.image_view_add_pic);
        final ImageView view1 = findView(R.id.image_view_pic_1);
        final ImageView view2 = findView(R.id.image_view_pic_2);
        final ImageView view3 = findView(R.id.image_view_pic_3);
        publicCheckBox = findView(R.id.check_box_is_public);
        incomeDescriptionView = findView(R.id.text_view_income_description);

        // Collects the three slots into picViews so updateImages can loop over them by index.
        picViews = new ArrayList<>();
        picViews.add(view1);
        picViews.add(view2);
        picViews.add(view3);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reloads the respondent through refreshData, which ignores the pull while
        // a load or submit is running.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Listeners are bound before the text is restored, so setting the draft content below
        // already fires the TextWatcher and updates the count.
        bindInputListeners();

        contentEdit.setText(dataHelper.getContent());

        // Both calls accept null, which is the state until requestAccount succeeds or when the
        // serialized dataHelper held no respondent.
        showTitle(dataHelper.getAccountDetail());
        updateAskState(dataHelper.getAccountDetail());
    }

    /**
     * Shows the respondent's nickname in a fixed title pattern, or clears the title when there is
     * no respondent. The null check on titleView covers calls made before initView has run.
     */
    private void showTitle(RespondentDetail respondentDetail) {
        if (titleView != null) {
            if (respondentDetail == null) {
                titleView.setText(null);
            } else {
                titleView.setText(String.format("向%s提问", respondentDetail.getNickname()));
            }
        }
    }

    /**
     * Adds three behaviours: tapping the field may ask for mobile verification, every text change
     * updates the count, and the public checkbox sets the length limit.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindInputListeners() {
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP and only for accounts where AccountManager reports a
                // password.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (AccountManager.getInstance().hasPassword()) {
                        // The preference flag makes the verification dialog appear once: the first
                        // tap posts a BaseEventWrapper and sets the flag, and each later tap opens
                        // BindMobileFragment directly.
                        if (!SharedPrefs.getInstance().getBoolean("account_home_verification_mobile", false)) {
                            RxBus.post(new BaseEventWrapper());
                            SharedPrefs.getInstance().putBoolean("account_home_verification_mobile", true);
                        } else if (SharedPrefs.getInstance().getBoolean("account_home_verification_mobile", false)) {
                            BindMobileFragment.newInstance("ask", null).postEventWithoutContext();
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Shows the current length against the limit for the checkbox state, for example
                // 12 characters while checked gives 12/80.
                countView.setText(String.format(Locale.getDefault(), "%d/%d", contentEdit.length(), getMaxLength(publicCheckBox)));
            }
        });
        // Sets the count once right away, since no text change has happened yet.
        countView.setText(String.format(Locale.getDefault(), "%d/%d", contentEdit.length(), getMaxLength(publicCheckBox)));

        publicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toast is shown only when the box is unchecked; checking it shows nothing.
                if (!isChecked) {
                    showShortToast("私密提问，获取Ta的专属语音回答");
                }

                final int maxLength = getMaxLength(publicCheckBox);
                // Switching to public lowers the limit to 80 and switching back raises it to 150;
                // InputLengthLimiter applies the new limit to the field.
                InputLengthLimiter.setMaxLength(contentEdit, maxLength);
                countView.setText(String.format(Locale.getDefault(), "%d/%d", contentEdit.length(), maxLength));
            }
        });

    }

    /**
     * Fills the three picture slots from dataHelper's URIs and decides whether the add button is
     * shown. For 2 URIs slots 0 and 1 show images, slot 2 is hidden and the add button stays; for
     * 3 or more all slots show the first three and the add button is hidden.
     */
    private void updateImages() {
        if (dataHelper == null) {
            return;
        }
        final ArrayList<Uri> imageUris = dataHelper.getImageUris();
        if (!ListUtils.isEmpty(imageUris)) {
            final int maxCount = picViews.size();
            final int count = imageUris.size();
            for (int i = 0; i < maxCount; i++) {
                final ImageView imageView = picViews.get(i);
                // URIs past the third have no slot and are not displayed, though they stay in
                // dataHelper and are still uploaded on submit.
                if (i < count) {
                    imageView.setVisibility(View.VISIBLE);
                    //noinspection ConstantConditions
                    ImageLoader.getInstance().displayImage(Uri.decode(imageUris.get(i).toString()), imageView);
                    // The loop variable is copied to a final local so each click listener opens
                    // the viewer at its own slot index.
                    final int index = i;
                    imageView.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(final int v, final View view) {
                            // The viewer gets the whole URI list and this fragment's identity
                            // hash, so edits made there return as a PageImages that the initData
                            // listener applies.
                            ImageViewerFragment
                                .createWithOptions(
                                    getIdentityHash(),
                                    index,
                                    imageUris,
                                    false,
                                    true
                                )
                                .postEventWithoutContext();
                        }
                    });
                } else {
                    imageView.setVisibility(View.GONE);
                    // Hidden slots lose their listener so an old index cannot open the viewer.
                    imageView.setOnClickListener(null);
                }
            }
            // The add button is offered only while fewer pictures exist than there are slots.
            if (count < maxCount) {
                addPictureView.setVisibility(View.VISIBLE);
                addPictureView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(final int v, final View view) {
                        // The tap is routed through RxBus as message 40005 instead of opening the
                        // picker directly, so the permission request in initData always runs
                        // first.
                        final Message message = Message.obtain();
                        message.what = 40005;
                        RxBus.post(message);
                    }
                });
            } else {
                addPictureView.setVisibility(View.GONE);
                addPictureView.setOnClickListener(null);
            }
        } else {
            // With no pictures every slot is hidden and cleared, and the add button is always
            // offered.
            for (final ImageView imageView : picViews) {
                imageView.setVisibility(View.GONE);
                imageView.setOnClickListener(null);
            }
            addPictureView.setVisibility(View.VISIBLE);
            addPictureView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(final int v, final View view) {
                    final Message message = Message.obtain();
                    message.what = 40005;
                    RxBus.post(message);
                }
            });
        }
    }

    /**
     * Switches the form between three states: no respondent (everything hidden and submit
     * disabled), a blocked form when AccountChecks.isVerifiedAccount is true, and an open form
     * that can be submitted.
     */
    private void updateAskState(final RespondentDetail respondentDetail) {
        if (respondentDetail == null) {
            submitView.setEnabled(false);
            askQuestionLayout.setVisibility(View.GONE);
        } else {
            askQuestionLayout.setVisibility(View.VISIBLE);
            // The price is stored in hundredths; for example 990 becomes 9.9 before
            // TextUtil.formatNumber and the ¥ prefix.
            priceView.setText(
                    String.format(
                            Locale.getDefault(),
                            "¥%1$s",
                            TextUtil.formatNumber(respondentDetail.getPrice() / 100f)
                    )
            );
            // In the blocked state the typed text is cleared and input, pictures, count,
            // visibility choice and fee description are all turned off.
            if (AccountChecks.isVerifiedAccount(respondentDetail)) {
                submitView.setEnabled(false);
                contentEdit.setEnabled(false);
                contentEdit.setText(null);
                // A null gravity counts as 0, so it selects hint_block_self like any value below
                // 2; values of 2 or more select hint_block_other.
                if (IntUtils.valueOrZero(respondentDetail.getGravity()) < 2) {
                    contentEdit.setHint(R.string.hint_block_self);
                } else {
                    contentEdit.setHint(R.string.hint_block_other);
                }
                addPictureLayout.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                publicCheckBox.setEnabled(false);
                incomeDescriptionView.setEnabled(false);
            } else {
                submitView.setEnabled(true);
                contentEdit.setEnabled(true);
                publicCheckBox.setEnabled(true);
                incomeDescriptionView.setEnabled(true);

                // Null flags count as false. The three values are captured now, so the fee dialog
                // shows the respondent as loaded at this moment even if a later load changes it.
                boolean isAnswerFree = respondentDetail.getIsAnswerFreeIn30mins() != null && respondentDetail.getIsAnswerFreeIn30mins();
                boolean isReceiveInquiry = respondentDetail.getIsReceiveInquiry() != null && respondentDetail.getIsReceiveInquiry();
                // getSettings() is dereferenced directly, so the response must carry a settings
                // object.
                boolean setting = (respondentDetail.getSettings().getIsEnabled() == null || !respondentDetail.getSettings().getIsEnabled()) ? false : true;
                // 付费说明
                incomeDescriptionView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int v, View view) {
                        RxBus.post(new DialogFragmentInfo(IncomeDescribeDialogFragment.newInstance(isReceiveInquiry, isAnswerFree, setting)));
                    }
                });

                contentEdit.setHint("提问可选公开或私密");
                // Pictures are offered only when the respondent accepts image questions; a null
                // flag counts as no, and any URIs already in dataHelper are then neither shown nor
                // removed.
                if (BooleanUtils.valueOrFalse(respondentDetail.getIsReceiveImageQuestion())) {
                    addPictureLayout.setVisibility(View.VISIBLE);
                    updateImages();
                } else {
                    addPictureLayout.setVisibility(View.GONE);
                }
                countView.setVisibility(View.VISIBLE);

                // The listener captures this respondent, so a submit always uses the most recently
                // loaded detail because each load replaces the listener.
                submitView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(final int v, final View view) {
                        submitQuestion(respondentDetail);
                    }
                });
            }
        }
    }

    /**
     * Empties the question field; the null check covers an OrderRef arriving before initView has
     * run.
     */
    private void clearContent() {
        if (contentEdit != null) {
            contentEdit.setText(null);
        }
    }

    /**
     * Public questions allow 80 characters and private ones 150; a missing checkbox gives 0.
     */
    private int getMaxLength(final CheckBox checkBox) {
        return checkBox == null ? 0 : (checkBox.isChecked() ? 80 : 150);
    }

    /**
     * Reads the JSON list of drafts from shared preferences and returns the last entry whose
     * account id string matches. A missing or unreadable list counts as empty, and a null
     * accountId always returns null.
     */
    private AskQuestionDraft findDraft(Integer accountId) {
        List<AskQuestionDraft> list;

        try {
            final Gson gson = new Gson();
            String jsonObject = SharedPrefs.getInstance().getString("ask_question_draft_list");
            Type type = new TypeToken<List<AskQuestionDraft>>() {
            }.getType();
            list = gson.fromJson(jsonObject, type);
            if (list == null) {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            list = new ArrayList<>();
        }

        // Scanning from the end returns the newest entry if duplicates exist for one account.
        for (int i = list.size() - 1; i >= 0; i--) {
            final AskQuestionDraft draft = list.get(i);
            if (accountId != null && String.valueOf(accountId).equals(draft.getAccountId())) {
                return draft;
            }
        }
        return null;
    }

    /**
     * Rewrites the stored draft list. For accountId, the newest matching entry is removed when
     * questionPaid is set and updated otherwise; when none matches, a new entry is appended only
     * if the question is unpaid and accountId is non-null. The list is always written back, so an
     * unreadable list is replaced by the rebuilt one.
     */
    private void saveDraft(Integer accountId, String content, List<Uri> imageUris) {
        List<AskQuestionDraft> list;
        boolean found;

        try {
            final Gson gson = new Gson();
            String jsonObject = SharedPrefs.getInstance().getString("ask_question_draft_list");
            Type type = new TypeToken<List<AskQuestionDraft>>() {
            }.getType();
            list = gson.fromJson(jsonObject, type);
            if (list == null) {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            list = new ArrayList<>();
        }

        found = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            final AskQuestionDraft draft = list.get(i);
            if (accountId != null && String.valueOf(accountId).equals(draft.getAccountId())) {
                if (questionPaid) {
                    list.remove(i);
                } else {
                    draft.setContent(content);
                    draft.setImageList(uriListToStrings(imageUris));
                }
                found = true;
                // Stops at the first match from the end, so older duplicates for the same account
                // are left as they are.
                break;
            }
        }
        if (!found) {
            if (!questionPaid && accountId != null) {
                final AskQuestionDraft draft = new AskQuestionDraft();
                draft.setAccountId(String.valueOf(accountId));
                draft.setContent(content);
                draft.setImageList(uriListToStrings(imageUris));
                list.add(draft);
            }
        }

        final Gson gson = new Gson();
        SharedPrefs.getInstance().putString(
                "ask_question_draft_list",
                gson.toJson(list)
        );
    }

    /**
     * Turns URIs into strings for JSON storage; a null list returns null and a URI that throws is
     * skipped, so the result may be shorter than the input.
     */
    private List<String> uriListToStrings(List<Uri> imageUris) {
        if (imageUris == null) {
            return null;
        }
        List<String> urlList = new ArrayList<>();
        for (Uri imageUri : imageUris) {
            try {
                urlList.add(imageUri.toString());
            } catch (Exception e) {
                // ignore exception
            }
        }
        return urlList;
    }

    /**
     * Inverse of uriListToStrings for drafts read back from preferences; a null list returns null
     * and entries that fail to parse are skipped.
     */
    private List<Uri> stringsToUriList(List<String> imageUrls) {
        if (imageUrls == null) {
            return null;
        }
        List<Uri> uriList = new ArrayList<>();
        for (String imageUrl : imageUrls) {
            try {
                uriList.add(Uri.parse(imageUrl));
            } catch (Exception e) {
                // ignore exception
            }
        }
        return uriList;
    }

    /**
     * Saves the draft whenever the root view is released; contentEdit and dataHelper must both
     * still be set, so this has to run before releaseResources clears dataHelper.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        saveDraft(accountId, contentEdit.getText().toString(), dataHelper.getImageUris());
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putBoolean("refresh-data-successfully-for-last-time", dataRefreshed);
        if (dataHelper != null) {
            if (contentEdit != null) {
                // Copies the live text into dataHelper first, since the model only gets content
                // when the draft is loaded or cleared.
                dataHelper.setContent(contentEdit.getText().toString());
            }
            try {
                // A serialization failure is ignored, leaving no data-helper entry, and
                // onRestoreState then falls back to the stored draft.
                outState.putString("data-helper", new Gson().toJson(dataHelper));
            } catch (Exception e) {
                // ignore exception
            }
        }
    }

    /**
     * Reloads the respondent on each resume until one load has completed, so a failed load is
     * retried the next time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!dataRefreshed) {
            // The refresh is queued through a 0 ms timer instead of being called directly, and
            // bindLifecycle ties it to this fragment.
            addSubscription(
                    bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(new Action1<Long>() {
                                   @Override
                                   public void call(Long along) {
                                       refreshData();
                                   }
                               },
                                    new IgnoreThrowableAction())
            );
        }
        // The global player entry is hidden every time this screen resumes.
        PlayerEntryController.getInstance().hideEntry();
    }

    /**
     * Guard shared by refreshData and submitQuestion: set by setLoading, cleared by stopLoading,
     * so only one of the two can be running at a time.
     */
    private boolean refreshing;

    /**
     * Starts a respondent load unless a load or submit is already running. The spinner is not
     * forced on, since a pull-to-refresh shows it already and a load from onResume runs without
     * it.
     */
    private void refreshData() {
        if (refreshing) {
            return;
        }
        setLoading(false);
        loadData();
    }

    /**
     * Marks work as running; with showRefresh true, as from submitQuestion, it also starts the
     * spinner if it is not already spinning.
     */
    private void setLoading(boolean showRefresh) {
        refreshing = true;
        if (showRefresh) {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Clears the guard at once but hides the spinner 850 ms later, and only if no new load or
     * submit has started in that time.
     */
    private void stopLoading() {
        refreshing = false;
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null && !refreshing) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 850);
        }
    }

    private void loadData() {
        requestAccount();
    }

    /**
     * Fetches the respondent for accountId. Without an id it only ends the loading state, so
     * dataRefreshed stays false and onResume tries again on every resume.
     */
    private void requestAccount() {
        if (accountId == null) {
            stopLoading();
        } else {
            addSubscription(
                    bindLifecycle(
                            HeaderRetrofitClient
                                    .getInstance()
                                    .createService(AccountService.class)
                                    .getAccount(accountId)
                                    .subscribeOn(Schedulers.io())
                    )
                            .doOnCompleted(new Action0() {
                                // dataRefreshed is set only on completion, so a stream that emits
                                // and then fails still counts as not loaded.
                                @Override
                                public void call() {
                                    dataRefreshed = true;
                                }
                            })
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    dataRefreshed = false;
                                }
                            })
                            .doAfterTerminate(new Action0() {
                                // Runs after both success and error, so the guard is released
                                // either way.
                                @Override
                                public void call() {
                                    stopLoading();
                                }
                            })
                            .subscribe(new Action1<RespondentDetail>() {
                                @Override
                                public void call(RespondentDetail respondentDetail) {
                                    // The result is ignored after releaseResources. Otherwise it
                                    // is stored in dataHelper so onSaveState serializes it, and
                                    // the title and form are rebuilt from it.
                                    if (dataHelper != null) {
                                        dataHelper.setAccountDetail(respondentDetail);
                                        showTitle(respondentDetail);
                                        updateAskState(respondentDetail);
                                    }
                                }
                            }, new ToastHttpErrorHandler(this))
            );
        }

    }

    /**
     * Uploads each picture's file path through QiniuUploader and collects the returned URLs into
     * one list emitted when all uploads finish. No pictures gives a list of null. One failed
     * upload fails the whole stream, so the question is not posted.
     */
    private Observable<List<String>> uploadImages(List<Uri> imageUris) {
        if (!ListUtils.isEmpty(imageUris)) {
            return Observable
                .from(imageUris)
                .flatMap(new Func1<Uri, Observable<UploadResult>>() {
                       @Override
                       public Observable<UploadResult> call(Uri uri) {
                           return QiniuUploader
                                .getInstance()
                                .upload(uri.getPath());
                       }
                   }
                )
                .map(new Func1<UploadResult, String>() {
                       @Override
                       public String call(UploadResult uploadResult) {
                           return uploadResult.getUrl();
                       }
                   }
                )
                .toList();
        } else {
            return Observable.<List<String>>just((List<String>) null);
        }
    }


    /**
     * Posts the question through ZoneService using the zone id as token and maps the reply to an
     * Account with its id, status and offer. A null token emits a null Account, which the
     * subscriber in submitQuestion ignores.
     */
    private Observable<Account> postQuestionByToken(String token, String content, List<String> imageList, boolean isPublic) {
        if (token != null) {
            final CommentRequest request = new CommentRequest();
            request.setContent(content);
            request.setImages(imageList);
            request.setIsPublic(isPublic);

            return HeaderRetrofitClient
                    .getInstance()
                    .createService(ZoneService.class)
                    .createZoneQuestion(null, token, request)
                    .subscribeOn(Schedulers.io())
                    .filter(new Func1<QuestionOffer, Boolean>() {
                        // A null reply is dropped, so the stream completes without emitting and
                        // submitQuestion stores no question id.
                        @Override
                        public Boolean call(QuestionOffer questionSummary) {
                            return questionSummary != null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<QuestionOffer>() {
                        @Override
                        public void call(QuestionOffer e) {
                            logPostEvent(e);
                        }
                    })
                    .map(new Func1<QuestionOffer, Account>() {
                        @Override
                        public Account call(QuestionOffer questionSummary) {
                            return new Account(questionSummary.getId(), questionSummary.getStatus(), questionSummary.getOffer());
                        }
                    });

        } else {
            return Observable.<Account>just((Account) null);
        }
    }

    /**
     * Same flow as postQuestionByToken but against QuestionService with the respondent's account
     * id and a PostBody; a null id emits a null Account.
     */
    private Observable<Account> postQuestion(Integer accountId, String content, List<String> imageList, boolean isPublic) {
        if (accountId != null) {
            final PostBody request = new PostBody();
            request.setContent(content);
            request.setImages(imageList);
            request.setPublic(isPublic);

            return HeaderRetrofitClient
                    .getInstance()
                    .createService(QuestionService.class)
                    .createAccountQuestion(null, accountId, request)
                    .subscribeOn(Schedulers.io())
                    .filter(new Func1<QuestionSummary, Boolean>() {
                        @Override
                        public Boolean call(QuestionSummary questionSummary) {
                            return questionSummary != null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<QuestionSummary>() {
                        // Logs the submit event with the respondent details the QuestionSummary
                        // carries.
                        @Override
                        public void call(QuestionSummary e) {
                            logSubmitEvent(e);
                        }
                    })
                    .map(new Func1<QuestionSummary, Account>() {
                        @Override
                        public Account call(QuestionSummary questionSummary) {
                            return new Account(questionSummary.getId(), questionSummary.getStatus(), questionSummary.getOffer());
                        }
                    });

        } else {
            return Observable.<Account>just((Account) null);
        }
    }

    /**
     * Validates the form before submitting; each failed check except the missing views shows its
     * own toast. AccountChecks.isPaidAccount is tested before the text, and the text is measured
     * after trimming, so " a " becomes "a" with length 1 and is rejected.
     */
    private boolean checkQuestion(@NonNull RespondentDetail respondentDetail) {
        if (contentEdit == null) {
            return false;
        }
        if (publicCheckBox == null) {
            return false;
        }

        if (AccountChecks.isPaidAccount(respondentDetail)) {
            showShortToast("您不能向自己提问");
            return false;
        }
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showShortToast("问题不能为空哦");
            return false;
        }
        if (content.length() < 2) {
            showShortToast("问题最少两个字");
            return false;
        }
        return true;
    }

    /**
     * Sends the question: guard, spinner, login and validation, then uploads pictures, posts
     * through the zone path when AccountChecks.hasZonePage is true and otherwise through the
     * account path, and hands the order to payment. Every branch that sends nothing calls
     * stopLoading, so the guard never stays set.
     */
    private void submitQuestion(@NonNull RespondentDetail respondentDetail) {
        if (refreshing) {
            return;
        }
        // The guard is set before the login check, so a second tap while a submit or load is
        // running does nothing.
        setLoading(true);
        if (AccountManager.getInstance().isLoggedIn()) {
            if (checkQuestion(respondentDetail)) {
                // Text and visibility are read now on the main thread, so edits made while
                // pictures upload do not change what is sent.
                final String content = contentEdit.getText().toString().trim();
                final boolean isPublic = publicCheckBox.isChecked();
                addSubscription(
                        bindLifecycle(uploadImages(dataHelper.getImageUris())
                                .flatMap(new Func1<List<String>, Observable<Account>>() {
                                    @Override
                                    public Observable<Account> call(List<String> list) {
                                        if (AccountChecks.hasZonePage(respondentDetail)) {
                                            // A respondent with a zone page but no zone object
                                            // gives a null token, which makes postQuestionByToken
                                            // emit null and nothing is posted.
                                            String token = respondentDetail.getZone() != null ? respondentDetail.getZone().getId() : null;
                                            return postQuestionByToken(token, content, list, isPublic);
                                        } else {
                                            return postQuestion(respondentDetail.getId(), content, list, isPublic);
                                        }
                                    }
                                }))
                                .doAfterTerminate(new Action0() {
                                    @Override
                                    public void call() {
                                        stopLoading();
                                    }
                                })
                                .subscribe(new Action1<Account>() {
                                    @Override
                                    public void call(Account event) {
                                        // The stored id is what the OrderRef listener in initData
                                        // compares against; the ProductInfo posted here carries
                                        // the same id, status and offer.
                                        if (dataHelper != null) {
                                            if (event != null) {
                                                dataHelper.setQuestionId(event.getId());
                                                RxBus.post(new ProductInfo(event.getId(), event.getStatus(), event.getOffer()));
                                            }
                                        }
                                    }
                                }, new ToastHttpErrorHandler(this))
                );
            } else {
                // A failed validation has already shown its toast; only the loading state needs
                // undoing.
                stopLoading();
            }
        } else {
            // Without a login the tap just ends the loading state with no message.
            stopLoading();
        }
    }

    /**
     * Clears and drops the draft model; every RxBus and network callback checks dataHelper for
     * null afterwards, so late events do nothing.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    /**
     * Joins the respondent's tag names with commas, for example tags A, B and C give "A,B,C". No
     * respondent or an empty tag list gives null.
     */
    private String joinTagNames() {
        if (dataHelper != null) {
            RespondentDetail respondentDetail = dataHelper.getAccountDetail();
            if (respondentDetail != null) {
                final List<Tag> tagList = respondentDetail.getTags();
                if (!ListUtils.isEmpty(tagList)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    int tagCount = tagList.size();
                    for (int i = 0; i < tagCount; i++) {
                        stringBuilder.append(tagList.get(i).getName());
                        if (i < tagCount - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    return stringBuilder.toString();
                }
            }
        }
        return null;
    }

    /**
     * Sends the account-path analytics event; the respondent's follower count and id become
     * strings, and both are null when the reply has no respondent. A null offer is sent as 0.
     */
    private void logSubmitEvent(@NonNull QuestionSummary questionSummary) {
        int offer = IntUtils.valueOrZero(questionSummary.getOffer());
        final String accountFollowers = questionSummary.getRespondent() != null ?
                String.valueOf(questionSummary.getRespondent().getFollowersCount()) :
                null;
        final String accountId = questionSummary.getRespondent() != null ?
                String.valueOf(questionSummary.getRespondent().getId()) :
                null;
        AskEvents.trackAsk(
                "提问",
                accountFollowers,
                accountId,
                joinTagNames(),
                null,
                offer,
                questionSummary.getId(),
                questionSummary.getContent(),
                false
        );
    }

    /**
     * Zone-path counterpart of logSubmitEvent; the QuestionOffer reply is not read for respondent
     * details here, so both follower and account fields are sent as null.
     */
    private void logPostEvent(@NonNull QuestionOffer quoteOffer) {
        int offer = IntUtils.valueOrZero(quoteOffer.getOffer());
        AskEvents.trackAsk(
                "提问",
                null,
                null,
                joinTagNames(),
                null,
                offer,
                quoteOffer.getId(),
                quoteOffer.getContent(),
                false
        );
    }

    /**
     * Form model shared by all callbacks: content, picture URIs, the loaded respondent and the id
     * of the question awaiting payment. It is null only after releaseResources.
     */
    private PostDraft dataHelper;

}
