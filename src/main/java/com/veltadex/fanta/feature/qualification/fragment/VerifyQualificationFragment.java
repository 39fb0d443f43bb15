/*
 * Runs the qualification application form. It keeps one QualificationModel that is handed to seven
 * helpers, each of which binds and refreshes one section of the layout. On resume, if the user is
 * logged in and no data has loaded yet, it fetches the saved application and the category list
 * together, stores both in the model and redraws. The bottom button then moves from next step to
 * submit to pending as the model changes. Submitting uploads local photos, builds a request from
 * the section texts and the model, then creates or updates the application on the server. The
 * model is saved to JSON and restored from it, and the helpers are built in onRestoreState, so
 * that method must run before initView uses them.
 */
package com.veltadex.fanta.feature.qualification.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.CategoryDetail;
import com.veltadex.api.model6.FeedbackDetail;
import com.veltadex.api.model6.FeedbackRequest;
import com.veltadex.api.service5.SelfService;
import com.veltadex.api.service5.TagService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.event.UploadResult;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.QiniuUploader;
import com.veltadex.fanta.feature.qualification.helper.AdditionalInfoHelper;
import com.veltadex.fanta.feature.qualification.helper.CategoryHelper;
import com.veltadex.fanta.feature.qualification.helper.JobHelper;
import com.veltadex.fanta.feature.qualification.helper.OrganizationHelper;
import com.veltadex.fanta.feature.qualification.helper.PhotosHelper;
import com.veltadex.fanta.feature.qualification.helper.RespondentTitleHelper;
import com.veltadex.fanta.feature.qualification.helper.SecondStepHelper;
import com.veltadex.fanta.feature.qualification.model.QualificationModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 资质申请
 */
public final class VerifyQualificationFragment extends FDFragment implements Cancelable, CategoryHelper.CategoryChangeListener {

    /**
     * The button labels. submitText also acts as a state marker, because updateHintText compares
     * the button's current text with it.
     */
    private final String nextStepText = "下一步";
    private final String submitText = "提交审核";
    private final String pendingText = "已提交，等待审核";

    /**
     * The same instance is passed to every helper at construction. After that point the fragment
     * changes it in place and never replaces it.
     */
    private QualificationModel qualification;
    /**
     * Created lazily by showProgress and set back to null by hideProgress, so each submit shows a
     * fresh dialog.
     */
    private ProgressDialog progressDialog;

    private NestedScrollView scrollView;
    private TextView submitButton;
    private TextView hintView;

    private SecondStepHelper stepProgressHelper;
    private RespondentTitleHelper respondentTitleHelper;
    private CategoryHelper categoryHelper;
    private OrganizationHelper organizationHelper;
    private JobHelper jobHelper;
    private PhotosHelper photoHelper;
    private AdditionalInfoHelper additionalInfoHelper;

    /**
     * Same as the two-argument factory with a null refer.
     */
    public static VerifyQualificationFragment newInstance(boolean needPopTwo) {
        return newInstance(needPopTwo, null);
    }

    /**
     * The flag is stored in the arguments under the key that applyPopFlag reads. This is why
     * applyPopFlag expects the fragment to be built through this factory.
     */
    public static VerifyQualificationFragment newInstance(boolean needPopTwo, String refer) {
        Bundle bundle = SensorsBundles.build(refer);
        bundle.putBoolean("param_need_pop_two", needPopTwo);
        VerifyQualificationFragment fragment = new VerifyQualificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // Same key that onSaveState writes. If the key is absent, the string is null and the
            // parse below yields null.
            String json = savedInstanceState.getString("data-helper");
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<QualificationModel>() {}.getType();
                qualification = gson.fromJson(json, type);
            } catch (Exception e) {
                // invalid json
                DebugLog.debug(this, e.getMessage());
            } finally {
                // The finally block covers both a parse exception and a null result. In either
                // case it falls back to an empty model that takes its pop flag from the arguments.
                // A successfully restored model keeps the pop flag it was saved with.
                if (qualification == null) {
                    qualification = new QualificationModel();
                    applyPopFlag(qualification);
                }
            }
        } else {
            qualification = new QualificationModel();
            applyPopFlag(qualification);
        }
        // Tracking runs on both paths, restored and fresh.
        trackPage();

        // Every helper receives the same model. CategoryHelper also receives this fragment as its
        // change listener, so category edits come back through onCategoryChanged.
        stepProgressHelper = new SecondStepHelper(this, qualification);
        respondentTitleHelper =  new RespondentTitleHelper(this, qualification);
        categoryHelper = new CategoryHelper(this, qualification, this);
        organizationHelper = new OrganizationHelper(this, qualification);
        jobHelper = new JobHelper(this, qualification);
        photoHelper = new PhotosHelper(this, qualification);
        additionalInfoHelper = new AdditionalInfoHelper(this, qualification);
    }

    private void applyPopFlag(QualificationModel qualification) {
        boolean popTwiceNeeded = getArguments().getBoolean("param_need_pop_two");
        qualification.setPopTwiceNeeded(popTwiceNeeded);
    }

    private void trackPage() {
        tracker.setPage("找专家", "资质认证");
        tracker.track();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // The whole model is serialized, including server data and the retrieve flag. A restored
        // fragment whose load had succeeded can therefore redraw in initView without fetching
        // again.
        String json = gson.toJson(qualification);
        outState.putString("data-helper", json);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_qualification;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupTitle();
        // The helpers bind their views first, so that refreshViews below can write into them.
        stepProgressHelper.bindViews();
        respondentTitleHelper.bind();
        categoryHelper.bindViews();
        organizationHelper.bind();
        jobHelper.bind();
        photoHelper.bind();
        additionalInfoHelper.bind();
        scrollView = (NestedScrollView) findView(R.id.nested_scroll_view);
        submitButton = (TextView) findView(R.id.tv_btn_submit);
        hintView = (TextView) findView(R.id.tv_qualification_hint);
        // Redraws from the model only when data is already present, as after a restore. Otherwise
        // the load started in onResume calls refreshViews once it finishes.
        if (qualification.isRetrieveSuccessful()) {
            refreshViews();
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Mirrors initView. The view fields are set to null so nothing keeps the torn-down layout.
        stepProgressHelper.unbindViews();
        respondentTitleHelper.unbind();
        categoryHelper.unbindViews();
        organizationHelper.unbind();
        jobHelper.unbind();
        photoHelper.unbind();
        additionalInfoHelper.unbind();
        scrollView = null;
        submitButton = null;
        hintView = null;
    }

    private void setupTitle() {
        setTitle("资质认证");
    }

    @Override
    public void onCategoryChanged() {
        // Choosing a category reopens the sections for editing.
        setEditable(true);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only after popping two entries itself, which marks the back press as
        // handled. Returning false leaves the default handling in place.
        boolean popTwiceNeeded = qualification.isPopTwiceNeeded();
        if (popTwiceNeeded) {
            popBackStack(2);
        }
        return popTwiceNeeded;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a load has succeeded this is skipped on later resumes. A failed load sets the flag
        // back to false and is retried on the next resume. Logged-out users never load.
        if (!qualification.isRetrieveSuccessful() && AccountManager.getInstance().isLoggedIn()) {
            // A zero-length timer runs loadQualification on a later emission instead of inside
            // onResume. Any error is swallowed by IgnoreThrowableAction.
            Subscription subscription =
                    bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    loadQualification();
                                }
                            }, new IgnoreThrowableAction());
            addSubscription(subscription);
        }
    }

    private void loadQualification() {
        // zip waits for both requests, which run on IO, and pairs their results. If either request
        // fails, the whole load fails: the error goes to the toast handler and the retrieve flag
        // is set to false.
        Subscription subscription = bindLifecycle(Observable.zip(
                fetchStatus(),
                fetchIndustries(),
                new Func2<FeedbackDetail, List<CategoryDetail>, Pair<FeedbackDetail, List<CategoryDetail>>>() {
                    @Override
                    public Pair<FeedbackDetail, List<CategoryDetail>> call(FeedbackDetail feedbackDetail, List<CategoryDetail> categoryDetails) {
                        return new Pair<>(feedbackDetail, categoryDetails);
                    }
                })).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // This runs on completion, which comes after the onNext handler below. So while
                // refreshViews runs there, isRetrieveSuccessful still reports its earlier value.
                qualification.setRetrieveSuccessful(true);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                qualification.setRetrieveSuccessful(false);
            }
        }).subscribe(new Action1<Pair<FeedbackDetail, List<CategoryDetail>>>() {
            @Override
            public void call(Pair<FeedbackDetail, List<CategoryDetail>> pair) {
                // The category list is stored before the application info, and both are stored
                // before refreshViews reads them.
                qualification.setItems(pair.getSecond());
                qualification.setQualificationInfo(pair.getFirst());
                refreshViews();
            }
        }, new ToastHttpErrorHandler(this));
        addSubscription(subscription);
    }

    private void refreshViews() {
        // Locks the sections and then sets the button before the hint. The order matters because
        // updateHintText reads the button text that updateSubmitButton has just written.
        stepProgressHelper.activateStepTwo();
        respondentTitleHelper.refresh();
        setEditable(false);
        updateSubmitButton();
        updateHintText();
    }

    private void setEditable(boolean editable) {
        // The category section is refreshed for both values of editable; only the other four sections
        // toggle editing.
        categoryHelper.refreshViews();
        organizationHelper.setEditable(editable);
        jobHelper.setEditable(editable);
        photoHelper.refresh(false);
        additionalInfoHelper.setEditable(editable);
    }

    private void updateSubmitButton() {
        // There are three states. Passed hides the button. Pending shows an inert grey label. In
        // any other state, the button shows next step until a category is chosen and submit after
        // that.
        if (qualification.isPassed()) {
            submitButton.setVisibility(View.GONE);
        } else if (qualification.isPending()) {
            // pending
            submitButton.setText(pendingText);
            submitButton.setBackgroundResource(R.color.color_f5f5f5);
            submitButton.setTextColor(getResources().getColor(R.color.color_3f3f3f));
            // Removing the listener makes the pending label do nothing when tapped.
            submitButton.setOnClickListener(null);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            if (qualification.getSelectedTagType() == null) {
                // next step
                submitButton.setText(nextStepText);
                submitButton.setBackgroundResource(R.drawable.rectangle_1ccda6_8);
                submitButton.setTextColor(getResources().getColor(R.color.color_white));
                // In this state a click leads to goNextStep, which saves the chosen category and
                // switches the button over to submit.
                submitButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View view) {
                        goNextStep();
                    }
                });
                submitButton.setVisibility(View.VISIBLE);
            } else {
                // submit
                submitButton.setText(submitText);
                submitButton.setBackgroundResource(R.drawable.rectangle_1ccda6_8);
                submitButton.setTextColor(getResources().getColor(R.color.color_white));
                submitButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View view) {
                        trySubmit();
                    }
                });
                submitButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateHintText() {
        // Pending takes priority. Otherwise the first-time hint appears only when the button shows
        // submitText and no application exists yet. For example, a new user who has picked a
        // category sees it; once the server has returned application info, the hint is hidden.
        if (qualification.isPending()) {
            // 待审核
            hintView.setText("已提交，将在3-5工作日内通知审核结果，请耐心等待");
            hintView.setVisibility(View.VISIBLE);
        } else if (submitText.equals(submitButton.getText().toString())
                && !qualification.hasQualificationInfo()) {
            // 第一次输入资质
            hintView.setText("资质信息需审核，将在3-5工作日内通知审核结果");
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    private void goNextStep() {
        // Copies the helper's current selection into the model, so the null check below reflects
        // what is shown on screen.
        categoryHelper.saveSelectedCategory();
        if (qualification.getSelectedTagType() == null) {
            showShortToast((CharSequence) "请选择行业分类");
        } else {
            // With a category now set, updateSubmitButton switches to submit mode. The scroll
            // returns the user to the top of the form.
            setEditable(true);
            updateSubmitButton();
            updateHintText();
            scrollView.scrollTo(0, 0);
        }
    }

    private void trySubmit() {
        // Saved again so that the request uses the category currently selected.
        categoryHelper.saveSelectedCategory();
        if (checkAllValid()) {
            submitQualification();
        }
    }

    private boolean checkAllValid() {
        // The && chain stops at the first section that fails. If the organization check fails, for
        // instance, the job and photo checks are not run. The additional info section is not
        // validated here.
        return organizationHelper.validate() && jobHelper.validate() && photoHelper.validate();
    }

    private void submitQualification() {
        showProgress();
        // Each photo Uri becomes a URL string and toList gathers them into one list. flatMap
        // merges the results as they arrive, so the list order follows the order in which uploads
        // complete.
        Subscription subscription = bindLifecycle(Observable.from(qualification.getLocalPhotos()))
                .flatMap(new Func1<Uri, Observable<String>>() {
                    @Override
                    public Observable<String> call(Uri uri) {
                        if (uri.toString().startsWith("file://")) {
                            // local images are uploaded first, remote ones are kept as they are
                            return QiniuUploader.getInstance()
                                    .upload(uri.getPath())
                                    .map(new Func1<UploadResult, String>() {
                                        @Override
                                        public String call(UploadResult uploadResult) {
                                            return uploadResult.getUrl();
                                        }
                                    });
                        } else {
                            return Observable.just(uri.toString());
                        }
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<String>, FeedbackRequest>() {
                    @Override
                    public FeedbackRequest call(List<String> images) {
                        // Runs on the main thread because of the observeOn above, since it reads
                        // text from the helpers' views.
                        FeedbackRequest request = new FeedbackRequest();
                        request.setOrganization(organizationHelper.getText());
                        request.setJob(jobHelper.getText());
                        request.setAdditionalInfo(additionalInfoHelper.getText());
                        // The title comes from the owner name. The category id is the one saved in
                        // trySubmit.
                        request.setTitle(qualification.getOwnerName());
                        request.setCategoryId(qualification.getSelectedTagId());
                        request.setImages(images);
                        return request;
                    }
                })
                .flatMap(new Func1<FeedbackRequest, Observable<FeedbackDetail>>() {
                    @Override
                    public Observable<FeedbackDetail> call(FeedbackRequest request) {
                        // If an application already exists, it is updated by its id; otherwise a
                        // new one is created.
                        if (qualification.hasQualificationInfo()) {
                            return updateRequest(qualification.getQualificationId(), request);
                        } else {
                            return createRequest(request);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate hides the dialog on both success and error, after the
                        // subscriber's callbacks have run.
                        hideProgress();
                    }
                })
                .subscribe(new Action1<FeedbackDetail>() {
                    @Override
                    public void call(FeedbackDetail feedbackDetail) {
                        // The server's reply replaces the stored info, and the form is redrawn
                        // from it.
                        qualification.setQualificationInfo(feedbackDetail);
                        refreshViews();
                    }
                }, new ToastHttpErrorHandler(this));
        addSubscription(subscription);
    }

    private Observable<FeedbackDetail> createRequest(FeedbackRequest request) {
        // Like the other service calls here, it passes null as the first argument and subscribes
        // on the IO scheduler.
        return HeaderRetrofitClient.getInstance()
                .createService(SelfService.class)
                .postFeedback(null, request)
                .subscribeOn(Schedulers.io());
    }

    private Observable<FeedbackDetail> updateRequest(String id, FeedbackRequest request) {
        return HeaderRetrofitClient.getInstance()
                .createService(SelfService.class)
                .putFeedback(null, id, request)
                .subscribeOn(Schedulers.io());
    }

    private void showProgress() {
        // Non-cancelable, so the back key cannot dismiss the dialog while a submit is running.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Category list used for the industry section; the request runs on IO.
     */
    private Observable<List<CategoryDetail>> fetchIndustries() {
        return HeaderRetrofitClient.getInstance()
                .createService(TagService.class)
                .getCategories(null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The user's existing application, if there is one; the request runs on IO.
     */
    private Observable<FeedbackDetail> fetchStatus() {
        return HeaderRetrofitClient.getInstance()
                .createService(SelfService.class)
                .getFeedback(null)
                .subscribeOn(Schedulers.io());
    }

}
