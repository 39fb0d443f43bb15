/*
 * Drives a step-by-step screen for answerer verification: identity check, then choosing an
 * industry category, then filling and submitting qualification details with photos, or viewing an
 * earlier submission's pending, passed or rejected state. initViews first asks the server for an
 * answer count and shows either a limit panel or the form. The form then branches on fragment
 * arguments into the identity form, the category step, or a load of the stored qualification
 * status. Event-bus messages, received through subscriptions made in onCreate, connect the photo
 * picker, the image viewer and the category list back to this fragment. The private step field
 * records which screen is showing and decides how those events and the submit button behave.
 */
package com.veltadex.fanta.feature.qualification.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.veltadex.api.fanta.ApiClient;
import com.veltadex.api.fanta.service.CategoryListRequest;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.fanta.model.CategorySelection;
import com.veltadex.api.fanta.model.ProfessionCategory;
import com.veltadex.api.fanta.model.QualificationDetail;
import com.veltadex.api.fanta.model.QualificationSubmitRequest;
import com.veltadex.api.fanta.model.UserInfoResult;
import com.veltadex.api.fanta.model.VerifyRequest;
import com.veltadex.api.fanta.model.VerifyResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.AudioFileNamer;
import com.veltadex.fanta.common.util.ErrorMessageFormatter;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.MoneyFormatter;
import com.veltadex.fanta.common.view.customview.GKRecyclerView;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ActivityEvent;
import com.veltadex.fanta.feature.common.ApiErrorListener;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.history.dialog.ConfirmChangeCategoryDialog;
import com.veltadex.fanta.feature.history.fragment.BrowserFragment;
import com.veltadex.fanta.feature.imageviewer.SelectImageActivity;
import com.veltadex.fanta.feature.imageviewer.fragment.PostCheckImageDetailFragment;
import com.veltadex.fanta.feature.qualification.adapter.CategoryAdapter;
import com.veltadex.fanta.feature.qualification.adapter.PhotoAdapter;
import com.veltadex.fanta.service.ApiService;
import com.veltadex.fanta.service.UploadService;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lays out one scrollable form whose sections are shown or hidden per step. Most view fields stay
 * null until bindViews runs, which happens only once the answer-count check passes.
 */
public class VerifyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it and the most recent onCreate replaces it;
     * handleCreditResult reads it from outside any instance.
     */
    private static CreditApp creditApp;
    /**
     * Server id of the rejected record, kept as a string so submitForm can update that record
     * instead of creating a new one.
     */
    private String rejectedRecordId;
    private LinearLayout qualificationsContainer;
    /**
     * Screen states. The fragment starts at STEP_ID, and the show* methods move it to the other
     * values.
     */
    private enum Step {
        STEP_ID, STEP_CATEGORY, STEP_QUALIFICATIONS, STEP_SUBMIT, STEP_PENDING, STEP_REJECTED, STEP_PASSED;
    }
    /**
     * Read by the event handlers and submitForm to choose between editable and read-only
     * behaviour.
     */
    private Step step = Step.STEP_ID;
    private LinearLayout nameIdNumPart;
    private LinearLayout selectedCategoryContainer;
    private TextView categoryHint;
    private GKRecyclerView categoryList;
    private CategoryAdapter categoryAdapter;
    private TextView selectedCategory;
    private RelativeLayout organizationContainer;
    private RelativeLayout jobContainer;
    private RelativeLayout additionalContainer;
    private RelativeLayout photosContainer;
    private EditText organizationEdit;
    private EditText jobEdit;
    private EditText additionalEdit;
    private TextView firstHint;
    private TextView secondHint;
    private TextView thirdHint;
    private TextView fourthHint;
    private TextView fifthHint;
    private TextView qualificationsButton;
    private TextView topHint;
    private TextView qualificationsHint;
    /**
     * The button's current text doubles as its state: the click handler in bindViews compares
     * against these labels to decide between advancing and submitting.
     */
    private final String nextLabel = "下一步";
    private final String submitLabel = "提交审核";
    private final String pendingLabel = "已提交，等待审核";
    private TextView remainingOrganization;
    private TextView remainingJob;
    private TextView remainingAdditional;
    private RecyclerView photoList;
    private PhotoAdapter photoAdapter;
    /**
     * Category the form is built for. It is set from the list, or rebuilt from a loaded record
     * (with only the type set for pending and passed records), and its type picks the hints and
     * length limits.
     */
    private CategorySelection currentCategory;
    private TextView titleView;
    private TextView aTitleView;
    private ScrollView scrollView;
    /**
     * Remote photo URLs collected during submitForm, both already-remote ones and freshly uploaded
     * ones.
     */
    private ArrayList<String> uploadedUrls;
    /**
     * Created on demand by showProgress and set back to null by dismissProgress, so each submit
     * gets a fresh dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Identity tag passed to the image viewer and matched against message.arg1, so a delete event
     * reaches only the fragment that opened the viewer.
     */
    private int fragmentHash;
    private static final String TAG = VerifyFragment.class.getSimpleName();
    /**
     * Holds the four event-bus subscriptions made in onCreate, and onDestroy unsubscribes them
     * together.
     */
    private CompositeSubscription subscriptions;
    private EditText nameEdit;
    private EditText idNumEdit;

    /**
     * Packs the three arguments read later: the identification flag chooses between the identity
     * form and the qualification flow, the status string decides whether to load an existing
     * record, and the title fills the title view on the category step.
     */
    public static VerifyFragment newInstance(boolean isIdentification, String qualificationsStatus,String title){
        VerifyFragment fragment = new VerifyFragment();
        Bundle args = new Bundle();
        args.putBoolean("param_is_identification",isIdentification);
        args.putString("param_qualifications_status",qualificationsStatus);
        args.putString("param_title",title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplies an empty Bundle, so getBoolean on the flag returns the default false and
     * checkAnswerCount shows the identity form, while the title argument reads as null.
     */
    public static VerifyFragment create() {
        VerifyFragment fragment = new VerifyFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Gets the credit SDK instance and registers event-bus handlers before any view exists; the
     * handlers touch views and adapters that bindViews creates later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentHash = this.hashCode();
        creditApp = CreditApp.getOrCreateInstance(getActivity());

        // Reuses a live CompositeSubscription and creates a new one only if none exists or the old
        // one was already unsubscribed.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        // On message 50005, requests camera and storage permissions and, only if they are granted,
        // opens the image picker with the adapter's current URIs; the result comes back to
        // onActivityResult as request 50007.
        subscriptions.add(EventBus.observe(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == 50005;
                    }
                })
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        final FragmentActivity activity = getActivity();
                        if (activity == null) return;
                        RxPermissions.getInstance(activity)
                                .request(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        // A denial does nothing, and the error action below
                                        // ignores permission failures without any message.
                                        if (granted) {
                                            // The 11 and 5 are passed unchanged to
                                            // SelectImageActivity.newIntent along with the photos
                                            // already in the adapter.
                                            Intent intent = SelectImageActivity.newIntent(
                                                    getActivity(),
                                                    11,
                                                    5,
                                                    photoAdapter.getUris()
                                            );
                                            startActivityForResult(intent, 50007);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                });
                    }
                }, new ErrorAction(getActivity()))
        );
        // Removes a photo deleted in the image viewer. The arg1 check keeps other instances'
        // delete events out.
        subscriptions.add(EventBus.observe(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == ActivityEvent.DELETE_SINGLE_IMAGE.ordinal()
                                && fragmentHash == message.arg1;
                    }
                })
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        Uri uri = (Uri) message.obj;
                        photoAdapter.removeUri(uri);
                    }
                }, new ErrorAction(getActivity()))
        );
        // Message 50006 carries the tapped photo position in arg1 and opens the viewer at that
        // position.
        subscriptions.add(EventBus.observe(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == 50006;
                    }
                })
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        int position = message.arg1;
                        // The third argument is true while the form is editable (submit or
                        // rejected) and false for pending or passed records; on any other step
                        // nothing opens.
                        if(step == Step.STEP_SUBMIT || step == Step.STEP_REJECTED) {
                            PostCheckImageDetailFragment.newInstance(position,photoAdapter.getUris(),true,fragmentHash).show();
                        }else if(step == Step.STEP_PASSED || step == Step.STEP_PENDING) {
                            PostCheckImageDetailFragment.newInstance(position,photoAdapter.getUris(),false,fragmentHash).show();
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
        // Message 50008 carries the category tapped in the list.
        subscriptions.add(
                EventBus.observe(Message.class).filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == 50008;
                    }
                }).subscribe(new Action1<Message>() {
                    @Override
                    public void call(final Message message) {
                        final CategorySelection selection = (CategorySelection) message.obj;
                        // On an editable form, switching to a category of a different type needs
                        // confirmation, because refreshCategory(true) then wipes the typed text
                        // and photos; the check relies on currentCategory being set on these
                        // steps.
                        if ((step == Step.STEP_SUBMIT || step == Step.STEP_REJECTED)
                                && !selection.getType().equals(currentCategory.getType())) {
                            ConfirmChangeCategoryDialog.newInstance().confirmWith(VerifyFragment.this)
                                    .onConfirm(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean confirmed) {
                                            // A declined confirmation keeps the old category and
                                            // leaves the list selection unchanged.
                                            if (confirmed) {
                                                currentCategory = selection;
                                                if (currentCategory != null) {
                                                    categoryAdapter.select(currentCategory.getId());
                                                }
                                                categoryAdapter.notifyDataSetChanged();
                                                refreshCategory(true);
                                            }
                                        }
                                    });
                        } else {
                            // Same type, or still on the category step: the choice is taken
                            // directly without clearing anything.
                            currentCategory = selection;
                            if (currentCategory != null) {
                                categoryAdapter.select(currentCategory.getId());
                            }
                            categoryAdapter.notifyDataSetChanged();

                            // On the category step the list only shows the highlight and the
                            // button reads it later; on the form the shown name is updated and the
                            // list closed, but the fields stay.
                            if (step == Step.STEP_SUBMIT || step == Step.STEP_REJECTED)
                                refreshCategory(false);
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_verify;
    }

    /**
     * Binds only the toolbar here, because the rest of the form depends on the answer-count check.
     */
    @Override
    protected void initViews() {
        initToolbar();
       checkAnswerCount();
    }

    /**
     * The local titleView is separate from the field of the same name, which bindViews binds to a
     * different view.
     */
    private void initToolbar() {
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("分答-付费语音问答");
        View barBack = findViewById(R.id.toolbar_nav_back);
        barBack.setOnClickListener(this);
    }

    /**
     * Shows the panel for accounts that have too few answers; its button leaves the screen through
     * the activity's back handling.
     */
    private void showAnswerLimit() {
        findViewById(R.id.answer_count_limit).setVisibility(View.VISIBLE);

        findViewById(R.id.go_answer).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Decides what the screen shows from the answer count in the Total-Count response header: 3
     * shows the limit panel, 12 reveals the form. A null or unsuccessful response is dropped by
     * the filter, so neither panel is made visible.
     */
    private void checkAnswerCount() {
        ApiService.getInstance().getAnswerCount()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Response<Object>, Boolean>() {
                    @Override
                    public Boolean call(Response<Object> response) {
                        // Filters out a null response before calling isSuccessful on it.
                        if (response == null) return Boolean.valueOf(false);
                        return response.isSuccessful();
                    }
                })
                .subscribe(new Action1<Response<Object>>() {
                    @Override
                    public void call(Response<Object> response) {
                        int total = 0;
                        // A missing header makes Integer.valueOf throw NumberFormatException on
                        // null, so total stays 0 and the limit panel is shown.
                        try {
                            total = Integer.valueOf(response.headers().get("Total-Count"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (total < 5) {
                            showAnswerLimit();
                        } else {
                            findViewById(R.id.answer_count_limit).setVisibility(View.GONE);
                            findViewById(R.id.verify_progress).setVisibility(View.VISIBLE);
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            // Views must be bound before any show* method runs, since they all use
                            // the fields set here.
                            bindViews();
                            // Identity-verified users go to the category step when the status is
                            // null or "draft", and otherwise to a server lookup of their record;
                            // others get the identity form.
                            if (getArguments().getBoolean("param_is_identification")) {
                                String qualificationsStatus = getArguments().getString("param_qualifications_status");
                                if (qualificationsStatus == null || qualificationsStatus.equals("draft")) {
                                    showInitialStep();
                                } else {
                                    loadQualificationStatus();
                                }
                            } else {
                                showIdentityForm();
                            }
                        }
                    }
                }, new ErrorAction(getContext()));
    }

    /**
     * Wires the submit button and the explanation link, and keeps the two edit fields that onClick
     * reads; nameEdit and idNumEdit are set only here.
     */
    private void showIdentityForm() {
        findViewById(R.id.verify_answer_btn).setOnClickListener(this);
        findViewById(R.id.why_verify).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.verify_edit_name);

        idNumEdit = (EditText) findViewById(R.id.verify_edit_num);

        findViewById(R.id.verify_answer_name_idnum_part).setVisibility(View.VISIBLE);
    }

    /**
     * Handles the toolbar back button, the explanation link and the identity submit button; every
     * other view routes its clicks elsewhere.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_nav_back:
                // The isDestroyed check skips back navigation once the fragment has been torn
                // down.
                if (null != getActivity() && !isDestroyed) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.why_verify:
                BrowserFragment.newInstance("", "http://verify.example/authentication_explanation").show();
                break;
            case R.id.verify_answer_btn:
                // Either field empty shows one toast. Otherwise the ID number must be exactly 18
                // characters long: 17 characters gets the incomplete-number toast, and 18 goes on
                // to submitIdentity.
                if (TextUtils.isEmpty(nameEdit.getText().toString()) || TextUtils.isEmpty(idNumEdit.getText().toString())) {
                    showToast("名字或身份证号不能为空～");
                } else if (!TextUtils.isEmpty(nameEdit.getText().toString()) && !TextUtils.isEmpty(idNumEdit.getText().toString())) {
                    if(idNumEdit.getText().toString().length() != 18){
                        showToast("身份证号填写不完整～");
                    }else {
                        submitIdentity(nameEdit.getText().toString(), idNumEdit.getText().toString());
                    }
                }
                break;

        }
    }

    /**
     * Sends name and ID number to the server, then passes the name, ID number and mobile it
     * returns to the credit SDK. An unsuccessful response shows the parsed error message and stops
     * there.
     */
    private void submitIdentity(final String name, final String idNum) {
        final VerifyRequest verifyRequest = new VerifyRequest();
        verifyRequest.setIdNumber(idNum);
        verifyRequest.setName(name);
        ApiService.getInstance().submitVerify(verifyRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<UserInfoResult>>() {
                    @Override
                    public void call(Response<UserInfoResult> userInfoResultResponse) {
                        if (!userInfoResultResponse.isSuccessful()) {
                            Toast.makeText(getActivity(), ErrorMessageFormatter.parseError(userInfoResultResponse).getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Uses the server's values, not the typed ones, for the SDK call.
                        String name = userInfoResultResponse.body().getName();
                        String certNo = userInfoResultResponse.body().getIdNumber();
                        String mobile = userInfoResultResponse.body().getMobile();
                        verifyCredit(name, certNo, mobile);
                    }
                }, new ApiErrorListener() {
                    @Override
                    public void onApiError(int statusCode, ApiError e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNetworkError(Throwable e) {
                        Toast.makeText(getActivity(), "认证异常", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Asks the credit SDK to verify the user. On completion the "params" and "sign" strings from
     * the bundle go to the server for confirmation. A null bundle on completion does nothing,
     * errors are only logged key by key, and cancelling shows a toast.
     */
    private void verifyCredit(String name, String idNum, String phone) {
        creditApp.cerifyUserInfo(getActivity(), name, idNum, phone, null, new ICreditListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // 认证成功，bundle 中返回 params 和 sign
                if (bundle != null) {
                    String params = bundle.getString("params");
                    String sign = bundle.getString("sign");
                    submitCreditResult(params, sign);
                }
            }

            @Override
            public void onError(Bundle bundle) {
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        Log.d(TAG, key + " = " + bundle.getString(key));
                    }
                }
            }

            @Override
            public void onCancel() {
                // 认证取消
                Toast.makeText(getActivity(), "认证取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Has the server confirm the SDK result. Success moves the screen to the category step, and
     * failures only show a toast, leaving the identity form in place.
     */
    private void submitCreditResult(String params, String sign) {
        ApiService.getInstance().confirmCredit(params, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VerifyResult>() {
                    @Override
                    public void call(VerifyResult verifyResult) {
                        Toast.makeText(getActivity(), "匹配成功", Toast.LENGTH_SHORT).show();
                        showInitialStep();
                    }
                }, new ApiErrorListener() {
                    @Override
                    public void onApiError(int statusCode, ApiError e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetworkError(Throwable e) {
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Static hook for a host activity to forward results to the shared SDK instance, skipped if no
     * instance has been created yet.
     */
    public static void handleCreditResult(int requestCode, int resultCode, Intent data) {
        if (creditApp != null) {
            creditApp.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Marks the second step in the progress bar by changing its icon, label colour and the
     * connector before it.
     */
    private void highlightStepTwo() {
        findViewById(R.id.step_two_icon).setBackgroundResource(R.drawable.twostepselected);
        ((TextView) findViewById(R.id.verify_text2)).setTextColor(getResources().getColor(R.color.color_1ccda6));
        findViewById(R.id.line_one).setBackgroundResource(R.color.color_1ccda6);
    }

    /**
     * Calls highlightStepTwo first, so the passed state shows steps two and three both marked.
     */
    private void highlightStepThree() {
        highlightStepTwo();
        findViewById(R.id.step_three_icon).setBackgroundResource(R.drawable.threestepselected);
        ((TextView) findViewById(R.id.verify_text3)).setTextColor(getResources().getColor(R.color.color_1ccda6));
        findViewById(R.id.line_two).setBackgroundResource(R.color.color_1ccda6);
    }

    /**
     * Binds every form view, builds both adapters, starts loading categories and wires the
     * change-category link and the main button. It must run before any show* method.
     */
    private void bindViews() {
        qualificationsContainer = (LinearLayout) findViewById(R.id.qualifications);
        nameIdNumPart = (LinearLayout) findViewById(R.id.verify_answer_name_idnum_part);
        selectedCategoryContainer = (LinearLayout) findViewById(R.id.selected_category_container);
        categoryHint = (TextView) findViewById(R.id.category_hint);
        organizationContainer = (RelativeLayout) findViewById(R.id.organizationContainer);
        jobContainer = (RelativeLayout) findViewById(R.id.jobContainer);
        additionalContainer = (RelativeLayout) findViewById(R.id.additionalContainer);
        photosContainer = (RelativeLayout) findViewById(R.id.photosContainer);
        qualificationsButton = (TextView) findViewById(R.id.qualificationsBtn);
        qualificationsHint = (TextView) findViewById(R.id.qualificationsHint);
        selectedCategory = (TextView) findViewById(R.id.selected_category);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        additionalEdit = (EditText) findViewById(R.id.editAdditional);
        organizationEdit = (EditText) findViewById(R.id.editOrganization);
        jobEdit = (EditText) findViewById(R.id.editJob);
        firstHint = (TextView) findViewById(R.id.hint1);
        secondHint = (TextView) findViewById(R.id.hint2);
        fifthHint = (TextView) findViewById(R.id.hint5);
        thirdHint = (TextView) findViewById(R.id.hint3);
        fourthHint = (TextView) findViewById(R.id.hint4);
        remainingOrganization = (TextView) findViewById(R.id.remainingOrganization);
        remainingJob = (TextView) findViewById(R.id.remainingJob);
        remainingAdditional = (TextView) findViewById(R.id.remainingAdditional);
        titleView = (TextView) findViewById(R.id.title);
        aTitleView = (TextView) findViewById(R.id.aTitle);
        topHint = (TextView) findViewById(R.id.topHint);

        categoryList = (GKRecyclerView) findViewById(R.id.qualificationsCategory);
        categoryList.setHasFixedSize(true);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);
        // Starts the category request as soon as the adapter exists, whichever step ends up shown.
        loadCategories();

        photoList = (RecyclerView) findViewById(R.id.photos);
        photoList.setHasFixedSize(true);
        photoList.setItemAnimator(new DefaultItemAnimator());
        // Adds bottom spacing under each photo of at least 10 pixels, or the tag_simple_margin_top
        // dimension if larger, but only while the list uses a GridLayoutManager.
        photoList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof GridLayoutManager) {
                    outRect.bottom = Math.max(view.getResources().getDimensionPixelSize(R.dimen.tag_simple_margin_top), 10);
                }
            }
        });

        photoAdapter = new PhotoAdapter();
        photoList.setAdapter(photoAdapter);

        // Reopens the category list after a confirmation dialog, since a change of type can clear
        // the form.
        findViewById(R.id.category_change).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                ConfirmChangeCategoryDialog.newInstance().confirmWith(VerifyFragment.this)
                        .onConfirm(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean confirmed) {
                                if (confirmed) {
                                    showCategoryList();
                                }
                            }
                        });
            }
        });
        // Acts on the button's current text: the next-step label needs a chosen category before
        // moving to the form, the submit label runs submitForm, and any other text (such as the
        // pending label) does nothing.
        qualificationsButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                TextView t = (TextView) v;
                String currentLabel = t.getText().toString();
                if (currentLabel.equals(nextLabel)) {
                    if (currentCategory == null) {
                        showToast("请选择行业分类");
                    } else {
                        showSubmitStep();
                    }
                } else if (currentLabel.equals(submitLabel)) {
                    submitForm();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Ends the event-bus handlers so no event reaches this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Re-applies the current selection before showing the list, so the highlighted item matches
     * the category in use.
     */
    private void showCategoryList() {
        if (currentCategory != null) {
            categoryAdapter.select(currentCategory.getId());
        }
        categoryAdapter.notifyDataSetChanged();
        categoryList.setVisibility(View.VISIBLE);
    }

    private void hideCategoryList() {
        if (categoryList.getVisibility() == View.VISIBLE) {
            categoryList.setVisibility(View.GONE);
        }
    }

    /**
     * Hints for the "qualification" category type, covering the three text fields and the photo
     * section.
     */
    private void fillProfessionHints() {
        firstHint.setText("职业资格证书名称");
        organizationEdit.setHint("请如实填写您所获的职业资格证书名称，最多300字");
        secondHint.setText("认证说明");
        jobEdit.setHint("请补充说明您在专业领域所获的成就和经验，不少于30字，最多300字");
        thirdHint.setText("职业资格证书（最多5张）");
        fourthHint.setText("请上传专业机构颁发的职业资格证书，如律师资格证、注册会计师证、心理咨询师证等。照片或电子版扫描件均可");
        fifthHint.setText("补充说明");
        additionalEdit.setHint(
                "可填写与您头衔对应的职业信息或持有的相关资格证书，并上传相应的证明照片~ "
        );
    }

    /**
     * Hints used for every type other than "qualification" and "award", including a null type.
     */
    private void fillOrganizationHints() {
        firstHint.setText("单位/企业/机构");
        organizationEdit.setHint("请如实填写您目前就职的单位/企业/机构名称，自由职业者请注明，可填写工作室名字");
        secondHint.setText("职位/称号");
        jobEdit.setHint("请如实填写您目前的职位/称号，自由职业者请注明，可填写成功工作经历");
        thirdHint.setText("职业证明（最多5张）");
        fourthHint.setText("请上传加盖公章的工作证明、合同，或真实的工牌、名片。照片或电子版扫描件均可");
        fifthHint.setText("补充说明");
        additionalEdit.setHint("可填写与您头衔对应的获奖名称、作品名称或持有的相关资格证书，并上传相应的证明照片~");
    }

    /**
     * Hints for the "award" category type.
     */
    private void fillAwardHints() {
        firstHint.setText("作品/获奖证书名称");
        organizationEdit.setHint("请如实填写您所著作品名称，或所获奖项的名称");
        secondHint.setText("认证说明");
        jobEdit.setHint("请补充说明您在专业领域所获的成就和经验，不少于30字，最多300字");
        thirdHint.setText("作品/获奖证书（最多5张）");
        fourthHint.setText("请请上传本人作品，或加盖颁发机构公章的荣誉证书，或权威机构颁发的奖杯/勋章。照片或电子版扫描件均可");
        fifthHint.setText("补充说明");
        additionalEdit.setHint("可填写与您的头衔对应的职业信息或获奖名称、作品名称，并上传相应的证明照片~ ");
    }

    /**
     * Shows the new category name and closes the list. With clear set, it also refills the hints
     * for the new type and empties the three fields and the photo list, which fits a change of
     * type where the old content no longer matches.
     */
    private void refreshCategory(boolean clear) {
        selectedCategory.setText(currentCategory.getName());
        hideCategoryList();

        if (clear) {
            fillHintsByCategory(currentCategory);
            organizationEdit.setText("");
            jobEdit.setText("");
            additionalEdit.setText("");
            photoAdapter.clear();
        }
    }

    /**
     * Chooses hints from the category type: "qualification" gives profession hints, "award" gives
     * award hints, and anything else, including a null type that is first read as "profession",
     * gives organization hints.
     */
    private void fillHintsByCategory(CategorySelection category) {
        String type = category.getType() == null ? "profession" : category.getType();

        if (type.equals("qualification")) {
            fillProfessionHints();
        } else if (type.equals("award")) {
            fillAwardHints();
        } else {
            fillOrganizationHints();
        }
    }

    /**
     * Category step: the list and the next-step button are shown, and the detail sections stay
     * hidden until showSubmitStep.
     */
    private void showInitialStep() {
        qualificationsContainer.setVisibility(View.VISIBLE);
        nameIdNumPart.setVisibility(View.GONE);
        categoryHint.setVisibility(View.VISIBLE);
        categoryList.setVisibility(View.VISIBLE);
        qualificationsButton.setVisibility(View.VISIBLE);
        qualificationsButton.setText(nextLabel);

        selectedCategoryContainer.setVisibility(View.GONE);
        organizationContainer.setVisibility(View.GONE);
        additionalContainer.setVisibility(View.GONE);
        photosContainer.setVisibility(View.GONE);
        jobContainer.setVisibility(View.GONE);
        qualificationsHint.setVisibility(View.GONE);
        highlightStepTwo();
        // Setting the step here is what lets category events be accepted without a confirmation
        // dialog.
        step = Step.STEP_CATEGORY;
        // The title comes from the fragment arguments, so it is null when the fragment was built
        // with create().
        titleView.setText(getArguments().getString("param_title"));
    }

    /**
     * Opens the editable detail form for currentCategory; the caller must have checked that it is
     * not null.
     */
    private void showSubmitStep() {
        qualificationsContainer.setVisibility(View.VISIBLE);
        categoryHint.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);
        selectedCategoryContainer.setVisibility(View.VISIBLE);
        selectedCategory.setText(currentCategory.getName());
        organizationContainer.setVisibility(View.VISIBLE);
        additionalContainer.setVisibility(View.VISIBLE);
        photosContainer.setVisibility(View.VISIBLE);
        jobContainer.setVisibility(View.VISIBLE);
        qualificationsHint.setVisibility(View.VISIBLE);
        qualificationsHint.setText("资质信息需审核，将在3-5工作日内通知审核结果");
        qualificationsButton.setVisibility(View.VISIBLE);
        qualificationsButton.setText(submitLabel);
        // Scrolls back to the top because the form changes height sharply when the sections
        // appear.
        scrollView.scrollTo(0, 0);
        step = Step.STEP_SUBMIT;
        fillHintsByCategory(currentCategory);
        // Called after the step and category are set, because the job-field counter reads
        // currentCategory's type.
        bindTextWatchers();
    }

    /**
     * Lays out a pending record and then fills it through showPendingDetails. The rebuilt category
     * has only its type, which is enough for the hints and counters.
     */
    private void showPendingState(QualificationDetail detail) {
        qualificationsContainer.setVisibility(View.VISIBLE);
        nameIdNumPart.setVisibility(View.GONE);
        categoryHint.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);

        selectedCategoryContainer.setVisibility(View.VISIBLE);
        organizationContainer.setVisibility(View.VISIBLE);
        additionalContainer.setVisibility(View.VISIBLE);
        photosContainer.setVisibility(View.VISIBLE);
        jobContainer.setVisibility(View.VISIBLE);

        scrollView.scrollTo(0, 0);
        currentCategory = new CategorySelection();
        currentCategory.setType(detail.getCategoryType());
        fillHintsByCategory(currentCategory);
        // Watchers are attached before showPendingDetails fills the fields, so the counters follow
        // the loaded text even though they are hidden here.
        bindTextWatchers();
        showPendingDetails(detail);
    }

    /**
     * Shows a submitted record as read-only and moves to STEP_PENDING. The submit callbacks also
     * call it directly with the server's response, since the detail sections are already visible
     * by then.
     */
    private void showPendingDetails(QualificationDetail detail) {
        findViewById(R.id.category_change).setVisibility(View.INVISIBLE);
        remainingOrganization.setVisibility(View.GONE);
        remainingJob.setVisibility(View.GONE);
        remainingAdditional.setVisibility(View.GONE);

        qualificationsButton.setText(pendingLabel);
        qualificationsButton.setBackgroundResource(R.color.color_f5f5f5);
        qualificationsButton.setTextColor(getResources().getColor(R.color.color_3f3f3f));
        qualificationsHint.setText("已提交，将在3-5工作日内通知审核结果，请耐心等待");
        // Removing the listener makes the button inert while the record awaits review.
        qualificationsButton.setOnClickListener(null);

        organizationEdit.setEnabled(false);
        jobEdit.setEnabled(false);
        additionalEdit.setEnabled(false);
        organizationEdit.setText(detail.getOrganization());
        jobEdit.setText(detail.getJob());
        additionalEdit.setText(detail.getAdditional());
        // Hides the additional-notes section only for an empty string; a null value leaves the
        // section visible with an empty field.
        if ("".equals(detail.getAdditional())) {
            additionalContainer.setVisibility(View.GONE);
        }
        titleView.setText(detail.getTitle());
        selectedCategory.setText(detail.getCategoryName());

        // Turns each stored photo URL string into a Uri; a null list gives an empty adapter.
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (detail.getPhotoUrls() != null) {
            for (String s : detail.getPhotoUrls()) {
                uris.add(Uri.parse(s));
            }
        }
        photoAdapter.setUris(uris);
        highlightStepTwo();
        // From this point photo taps open the viewer read-only.
        step = Step.STEP_PENDING;
    }

    /**
     * Shows an approved record as read-only. It switches from the editable title container to the
     * static one, hides the submit button, and marks step three as well.
     */
    private void showPassedState(QualificationDetail detail) {
        qualificationsContainer.setVisibility(View.VISIBLE);
        nameIdNumPart.setVisibility(View.GONE);
        categoryHint.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);

        selectedCategoryContainer.setVisibility(View.VISIBLE);
        organizationContainer.setVisibility(View.VISIBLE);
        additionalContainer.setVisibility(View.VISIBLE);
        photosContainer.setVisibility(View.VISIBLE);
        jobContainer.setVisibility(View.VISIBLE);

        scrollView.scrollTo(0, 0);
        // Only the type is copied into the rebuilt category; that is all the hints and counters
        // need.
        currentCategory = new CategorySelection();
        currentCategory.setType(detail.getCategoryType());
        fillHintsByCategory(currentCategory);
        bindTextWatchers();

        // Swaps title containers so the record's title appears in aTitleView, not in the editable
        // title view.
        findViewById(R.id.titleContainer).setVisibility(View.GONE);
        findViewById(R.id.aTitleContainer).setVisibility(View.VISIBLE);
        qualificationsButton.setVisibility(View.GONE);
        qualificationsHint.setVisibility(View.GONE);
        findViewById(R.id.category_change).setVisibility(View.INVISIBLE);
        remainingOrganization.setVisibility(View.GONE);
        remainingJob.setVisibility(View.GONE);
        remainingAdditional.setVisibility(View.GONE);

        organizationEdit.setEnabled(false);
        jobEdit.setEnabled(false);
        additionalEdit.setEnabled(false);
        organizationEdit.setText(detail.getOrganization());
        jobEdit.setText(detail.getJob());
        additionalEdit.setText(detail.getAdditional());
        if ("".equals(detail.getAdditional())) {
            additionalContainer.setVisibility(View.GONE);
        }
        aTitleView.setText(detail.getTitle());
        selectedCategory.setText(detail.getCategoryName());

        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (detail.getPhotoUrls() != null) {
            for (String s : detail.getPhotoUrls()) {
                uris.add(Uri.parse(s));
            }
        }
        photoAdapter.setUris(uris);
        // Marks both step two and step three in the progress bar.
        highlightStepThree();
        step = Step.STEP_PASSED;
    }

    /**
     * Reloads a rejected record as an editable form that shows the rejection reason, keeping the
     * submit label and the click listener bound in bindViews. The next submission updates the same
     * record.
     */
    private void showRejectedState(QualificationDetail detail) {
        qualificationsContainer.setVisibility(View.VISIBLE);
        nameIdNumPart.setVisibility(View.GONE);
        categoryHint.setVisibility(View.GONE);
        categoryList.setVisibility(View.GONE);

        selectedCategoryContainer.setVisibility(View.VISIBLE);
        organizationContainer.setVisibility(View.VISIBLE);
        additionalContainer.setVisibility(View.VISIBLE);
        photosContainer.setVisibility(View.VISIBLE);
        jobContainer.setVisibility(View.VISIBLE);

        scrollView.scrollTo(0, 0);
        // Unlike the pending and passed states, the category gets its name and id too, so the list
        // can preselect it and a resubmission carries the category id.
        currentCategory = new CategorySelection();
        currentCategory.setType(detail.getCategoryType());
        // Name and id are copied from the record as well as the type.
        currentCategory.setName(detail.getCategoryName());
        currentCategory.setId(detail.getCategoryId());
        fillHintsByCategory(currentCategory);
        bindTextWatchers();

        // Keeps the title container but hides its title and hint, so the record's title appears
        // only in aTitleView.
        findViewById(R.id.titleContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.aTitleContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.titleHint).setVisibility(View.GONE);
        topHint.setVisibility(View.VISIBLE);
        // Puts the server's reason after a fixed apology line on the top hint.
        topHint.setText("抱歉，您的答主资质认证没能通过，请修改后重新提交。\n修改建议："
                + detail.getReason());
        qualificationsHint.setVisibility(View.GONE);
        qualificationsButton.setText(submitLabel);

        organizationEdit.setText(detail.getOrganization());
        jobEdit.setText(detail.getJob());
        additionalEdit.setText(detail.getAdditional());
        aTitleView.setText(detail.getTitle());
        selectedCategory.setText(detail.getCategoryName());

        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (detail.getPhotoUrls() != null) {
            for (String s : detail.getPhotoUrls()) {
                uris.add(Uri.parse(s));
            }
        }
        // setEditableUris, rather than setUris, is used only for this state, where the photos can
        // still be changed.
        photoAdapter.setEditableUris(uris);

        // Saved so submitForm can send the resubmission to updateQualification with this id.
        rejectedRecordId = String.valueOf(detail.getId());
        highlightStepTwo();
        step = Step.STEP_REJECTED;
    }

    /**
     * Attaches character counters to the three fields. Each call adds new watchers without
     * removing earlier ones.
     */
    private void bindTextWatchers() {
        organizationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows 300 minus the current length, so 12 characters show 288 and 320 characters
                // show -20; nothing caps or blocks longer input.
                int remaining = 300 - s.toString().length();
                remainingOrganization.setText(String.valueOf(remaining));
            }
        });
        // Sets the initial job counter before any typing: 300 for the "profession" type, 500
        // otherwise.
        if ("profession".equals(currentCategory.getType())) {
            remainingJob.setText(String.valueOf(300));
        } else {
            remainingJob.setText(String.valueOf(500));
        }
        jobEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int remaining;
                // Reads currentCategory on every change, so after a category switch the next edit
                // uses the new type's limit.
                if ("profession".equals(currentCategory.getType())) {
                    remaining = 300 - s.toString().length();
                } else {
                    remaining = 500 - s.toString().length();
                }
                remainingJob.setText(String.valueOf(remaining));
            }
        });
        additionalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fixed limit of 500 for the additional notes, whatever the category type.
                int remaining = 500 - s.toString().length();
                remainingAdditional.setText(String.valueOf(remaining));
            }
        });
    }

    /**
     * Fetches the category list on an IO thread and hands it to the adapter on the main thread. An
     * API error shows its message, or its description if the message is empty, and a network error
     * is only printed.
     */
    private void loadCategories() {
        addSubscription(track(ApiClient
                .getInstance()
                .config(ApiConfig.getInstance())
                .request(CategoryListRequest.class)
                .params(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        ).subscribe(new Action1<List<ProfessionCategory>>() {
            @Override
            public void call(List<ProfessionCategory> professionCategories) {
                categoryAdapter.setCategories(professionCategories);
            }
        }, new ApiErrorListener() {
            @Override
            public void onApiError(int statusCode, ApiError e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    showToast(e.getMessage());
                } else {
                    showToast(e.getDescription());
                }
            }

            @Override
            public void onNetworkError(Throwable e) {
                e.printStackTrace();
            }
        }));
    }

    /**
     * Checks the form, uploads any local photos, then submits. It creates a new qualification, or
     * updates the rejected record when the step is STEP_REJECTED.
     */
    private void submitForm() {
        hideCategoryList();

        String organization = organizationEdit.getText().toString();
        // The organization field must contain something other than whitespace.
        if (organization.trim().length() == 0) {
            showToast("带*的为必填项，请填写哦~");
            return;
        }
        String job = jobEdit.getText().toString();
        int length = job.length();
        // The job field only has to be non-empty for the "profession" type. Every other type needs
        // at least 30 characters, so 29 characters gets a minimum-length toast.
        if (currentCategory.getType().equals("profession")) {
            if (length == 0) {
                showToast("带*的为必填项，请填写哦~");
                return;
            }
        } else {
            if (length < 30) {
                showToast("认证说明最少需填写30字哦~");
                return;
            }
        }

        // At least one photo from the adapter's selection is required.
        ArrayList<Uri> selected = photoAdapter.getSelectedUris();
        if (selected.size() == 0) {
            showToast("带*的为必填项，请填写哦~");
            return;
        }

        // The progress dialog is shown only after validation passes; every later path ends in
        // dismissProgress, on success or through DismissOnErrorSubscriber.
        showProgress();

        // A new list for each attempt, so URLs from a failed earlier attempt are not carried over.
        uploadedUrls = new ArrayList<String>();

        final QualificationSubmitRequest request = new QualificationSubmitRequest();
        request.setOrganization(organization);
        request.setJob(job);
        request.setAdditional(additionalEdit.getText().toString());
        request.setCategoryType(currentCategory.getType());
        request.setCategoryId(currentCategory.getId());
        // The list is still empty when passed to the request; the steps below add to uploadedUrls
        // afterwards.
        request.setImageUrls(uploadedUrls);

        Observable.from(selected)
                .filter(new Func1<Uri, Boolean>() {
                    @Override
                    public Boolean call(Uri uri) {
                        boolean needUpload = uri.toString().startsWith("file://");
                        if (!needUpload) uploadedUrls.add(uri.toString());
                        return needUpload;
                    }
                })
                .flatMap(new Func1<Uri, Observable<UploadService.UploadResult>>() {
                    @Override
                    public Observable<UploadService.UploadResult> call(Uri uri) {
                        // Each local file is uploaded under a key that AudioFileNamer.generate
                        // builds from the current time in milliseconds, with "public" as the third
                        // argument to upload.
                        String localPath = uri.getPath();
                        // flatMap merges the uploads, so uploaded URLs are added in arrival order,
                        // which need not match the order the photos were selected in.
                        String key = AudioFileNamer.generate(System.currentTimeMillis() + "");
                        return UploadService.getInstance().upload(localPath, key, "public");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    // 本地图片全部上传完成后提交表单
                    @Override
                    public void call() {
                        // Runs after every upload result has been handled, or straight after the
                        // filter when nothing needed uploading. It does not run if an upload
                        // fails, so no half-uploaded form is sent.
                        if (step == Step.STEP_REJECTED) {
                            submitQualificationWithId(rejectedRecordId, request);
                        } else {
                            submitQualification(request);
                        }
                    }
                })
                .subscribe(new Action1<UploadService.UploadResult>() {
                    @Override
                    public void call(UploadService.UploadResult uploadResult) {
                        // Each photo URL is the bucket passed through MoneyFormatter.format, a
                        // slash, then the upload key.
                        String buckUrl = MoneyFormatter.format(uploadResult.getBucket());
                        String photoUrl = buckUrl + "/" + uploadResult.getKey();
                        uploadedUrls.add(photoUrl);
                    }
                }, new DismissOnErrorSubscriber(getContext()));
    }

    /**
     * Creates a new qualification; success switches the screen to the read-only pending view and
     * closes the progress dialog.
     */
    private void submitQualification(QualificationSubmitRequest request) {
        ApiService.getInstance().submitQualification(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QualificationDetail>() {
                    @Override
                    public void call(QualificationDetail qualificationDetail) {
                        showPendingDetails(qualificationDetail);
                        dismissProgress();
                    }
                }, new DismissOnErrorSubscriber(getContext()));
    }

    /**
     * Sends the request as an update of the record with the given id, then shows the same pending
     * view as a new submission.
     */
    private void submitQualificationWithId(String id, QualificationSubmitRequest request) {
        ApiService.getInstance().updateQualification(id, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QualificationDetail>() {
                    @Override
                    public void call(QualificationDetail qualificationDetail) {
                        showPendingDetails(qualificationDetail);
                        dismissProgress();
                    }
                }, new DismissOnErrorSubscriber(getContext()));
    }

    /**
     * Builds a non-cancelable dialog on the fragment's activity field only if none exists, so
     * repeated calls reuse one dialog.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog is open. Setting the field to null makes the next showProgress
     * create a new dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Fetches the stored record and picks a screen from its status: "pending", "passed" and
     * "rejected" each have their own state, while null or any other value, such as "draft", falls
     * back to the category step.
     */
    private void loadQualificationStatus() {
        ApiService.getInstance().getQualificationDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QualificationDetail>() {
                    @Override
                    public void call(QualificationDetail detail) {
                        String status = detail.getStatus();
                        if (status == null) {
                            showInitialStep();
                        } else if (status.equals("pending")) {
                            showPendingState(detail);
                        } else if (status.equals("passed")) {
                            showPassedState(detail);
                        } else if (status.equals("rejected")) {
                            showRejectedState(detail);
                        } else {
                            showInitialStep();
                        }
                    }
                }, new ErrorAction(getContext()));
    }

    /**
     * Forwards every result to the credit SDK through its static onActivityResult, then handles
     * the image picker's result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CreditApp.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed picker result (request 50007) adds the chosen URIs, read from the
        // "image_list_uri_key" extra.
        if (requestCode == 50007
                && resultCode == Activity.RESULT_OK) {
            ArrayList<Uri> selectedUris = data.getParcelableArrayListExtra("image_list_uri_key");
            photoAdapter.addUris(selectedUris);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Error handler for the submit chain that keeps ErrorAction's handling and also closes the
     * progress dialog, so a failed upload or submit does not leave the screen blocked.
     */
    private class DismissOnErrorSubscriber extends ErrorAction {
        public DismissOnErrorSubscriber(Context context) {
            super(context);
        }

        @Override
        public void onApiError(int statusCode, ApiError e) {
            super.onApiError(statusCode, e);
            dismissProgress();
        }

        @Override
        public void onNetworkError(Throwable e) {
            super.onNetworkError(e);
            dismissProgress();
        }
    }
}
