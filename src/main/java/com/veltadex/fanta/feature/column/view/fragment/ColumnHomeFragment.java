/*
 * Hosts a column's home screen. It fetches the column and the user's membership for it, and
 * optionally a certificate and the latest activity, then stores them in one shared ColumnModel.
 * Helper objects draw the header, toolbar, bottom bar, cards and share or certificate dialogs from
 * that model. Arguments from newInstance seed the model unless a JSON copy saved by onSaveState
 * can be restored. The helpers are created in onRestoreState, bind views in initView and unbind in
 * clearRootView. onResume starts a load whenever no load has completed yet, and bus events can
 * also trigger reloads or a catalog fetch.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.FeedItem;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.service.ColumnActivityService;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.client.api.SeriesApi;
import com.veltadex.a.o.model.Certificate;
import com.veltadex.a.o.model.ColumnEnrollment;
import com.veltadex.a.o.model.Membership;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.column.controller.helper.BottomBarHelper;
import com.veltadex.fanta.feature.column.controller.helper.ColumnHeaderPresenter;
import com.veltadex.fanta.feature.column.controller.helper.ColumnToolbarHelper;
import com.veltadex.fanta.feature.column.controller.helper.FloatingCardHelper;
import com.veltadex.fanta.feature.column.controller.helper.GoSemesterHelper;
import com.veltadex.fanta.feature.column.controller.helper.RenewalCardHelper;
import com.veltadex.fanta.feature.column.controller.share.ColumnCertificateController;
import com.veltadex.fanta.feature.column.controller.share.FlashingSharePresenter;
import com.veltadex.fanta.feature.column.controller.share.PapiVowShare;
import com.veltadex.fanta.feature.column.model.event.ColumnFlagShareEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public final class ColumnHomeFragment extends FDFragment implements Cancelable {

    /**
     * Argument keys written by the full newInstance overload and read back by readArguments; both
     * sides must use the same constants.
     */
    private static final String PARAM_COLUMN_ID = "param_column_id";
    private static final String PARAM_TARGET_TAB = "param_default_tab";
    private static final String PARAM_DEFAULT_POPUP = "param_is_pop_two_needed";

    /**
     * Single model instance that every helper receives in its constructor; replacing it after
     * onRestoreState would leave the helpers reading a stale object.
     */
    private ColumnModel columnState;

    private ColumnHeaderPresenter headerHelper;

    private BottomBarHelper catalogHelper;
    private ColumnToolbarHelper infoHelper;

    private FloatingCardHelper bannerHelper;
    private RenewalCardHelper playerHelper;
    private GoSemesterHelper audioHelper;

    private FlashingSharePresenter articleListHelper;
    private ColumnCertificateController courseHelper;
    private PapiVowShare recommendHelper;

    /**
     * Defaults to no double pop and the "left" tab.
     */
    public static ColumnHomeFragment newInstance(String columnId, String from, Integer sourceArrangement) {
        return newInstance(columnId, false, "left", from, sourceArrangement);
    }

    public static ColumnHomeFragment newInstance(String columnId, boolean popupTwoNeeded, String from, Integer sourceArrangement) {
        return newInstance(columnId, popupTwoNeeded, "left", from, sourceArrangement);
    }

    public static ColumnHomeFragment newInstance(String columnId, boolean popupTwoNeeded, String defaultTab, String from, Integer sourceArrangement) {
        return newInstance(columnId, popupTwoNeeded, defaultTab, from, sourceArrangement, null, null);
    }

    /**
     * Analytics values go into the bundle first, then the screen's own keys are added; a null
     * defaultTab is stored as "left", so readArguments always finds a tab value.
     */
    public static ColumnHomeFragment newInstance(String columnId, boolean popupTwoNeeded, String defaultTab, String from, Integer sourceArrangement, String refererModule, String refererPage) {
        Bundle arguments = SensorsBundles.build(from, sourceArrangement, refererModule, refererPage);
        ColumnHomeFragment fragment = new ColumnHomeFragment();
        arguments.putString(PARAM_COLUMN_ID, columnId);
        arguments.putBoolean(PARAM_DEFAULT_POPUP, popupTwoNeeded);
        if (defaultTab != null) {
            arguments.putString(PARAM_TARGET_TAB, defaultTab);
        } else {
            arguments.putString(PARAM_TARGET_TAB, "left");
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_home;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            Gson gson = new Gson();
            String json = savedInstanceState.getString("data-helper");
            try {
                // Gson returns null for a null string, so a missing key also ends up in the
                // finally branch below and falls back to the arguments.
                columnState = gson.fromJson(json, new TypeToken<ColumnModel>() {
                }.getType());
                // Re-applies the tracking fields from the restored column detail; it does nothing
                // if the saved model had no detail.
                trackColumnView();
            } catch (Exception e) {
                // unreadable saved state: a fresh model is created below
            } finally {
                // Runs after both success and parse failure, so columnState is never null when the
                // helpers are built.
                if (columnState == null) {
                    columnState = new ColumnModel();
                    readArguments();
                }
            }
        } else {
            columnState = new ColumnModel();
            readArguments();
        }

        headerHelper = new ColumnHeaderPresenter(this, columnState, tracker);
        catalogHelper = new BottomBarHelper(this, columnState, tracker);
        infoHelper = new ColumnToolbarHelper(this, columnState, tracker);
        bannerHelper = new FloatingCardHelper(this, columnState, tracker);
        playerHelper = new RenewalCardHelper(this, columnState, tracker);
        audioHelper = new GoSemesterHelper(this, columnState, tracker);

        articleListHelper = new FlashingSharePresenter(this, columnState, tracker);
        courseHelper = new ColumnCertificateController(this, columnState, tracker);
        recommendHelper = new PapiVowShare(this, columnState);
    }

    /**
     * Copies column id, double-pop flag and selected tab from the fragment arguments into the
     * model; it needs the arguments set by newInstance.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        columnState.setColumnId(arguments.getString(PARAM_COLUMN_ID));
        columnState.setPopTwoNeeded(arguments.getBoolean(PARAM_DEFAULT_POPUP));
        columnState.setSelectedTab(arguments.getString(PARAM_TARGET_TAB));
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        String json = gson.toJson(columnState);
        outState.putString("data-helper", json);
    }

    @Override
    protected void initData() {
        super.initData();
        // A Signature whose sign equals this column's id reloads the column; signatures for other
        // ids, or any signature while the id is null, are filtered out.
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature paySignature) {
                        String columnId = columnState.getColumnId();
                        return columnId != null && columnId.equals(paySignature.getSign());
                    }
                }).subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature response) {
                        loadColumn();
                    }
                }, new IgnoreThrowableAction()));

        // Share-flag events for this column fetch the catalog of the event's target column id,
        // which may differ from the current one.
        addSubscription(RxBus.toObservable(ColumnFlagShareEvent.class)
                .filter(new Func1<ColumnFlagShareEvent, Boolean>() {
                    @Override
                    public Boolean call(ColumnFlagShareEvent shareEvent) {
                        String columnId = columnState.getColumnId();
                        return columnId != null && columnId.equals(shareEvent.getColumnId());
                    }
                })
                .subscribe(new Action1<ColumnFlagShareEvent>() {
                    @Override
                    public void call(ColumnFlagShareEvent shareEvent) {
                        this.handleFlagShare(shareEvent);
                    }

                    public void handleFlagShare(ColumnFlagShareEvent shareEvent) {
                        loadCatalog(shareEvent.getTargetColumnId());
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent navigationEvent) {
                        // Reloads only for a logged-in user whose last load has not completed
                        // successfully, so a loaded screen is not refetched.
                        if (AccountManager.getInstance().isLoggedIn() && !columnState.isRefreshSuccessfully()) {
                            loadColumn();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        catalogHelper.bindViews();
        infoHelper.bindViews();
        headerHelper.bindViews();
        playerHelper.bindViews();
        audioHelper.bindViews();
        bannerHelper.bindViews();
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        headerHelper.unbindViews();
        catalogHelper.unbindViews();
        infoHelper.unbindViews();
        playerHelper.unbindViews();
        audioHelper.unbindViews();
        bannerHelper.unbindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until one load has completed, each resume starts a new load; after that the helpers are
        // only redrawn from the cached model.
        if (!columnState.isRefreshSuccessfully()) {
            // The zero-delay timer runs loadColumn from a later emission instead of inline, and
            // the subscription is tied to the fragment's lifecycle.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            loadOnResume((Long) o);
                        }

                        public void loadOnResume(Long o) {
                            loadColumn();
                        }
                    }, new IgnoreThrowableAction()));
        } else {
            updateHelpers();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When the flag was passed to newInstance, back removes two back-stack entries and reports
        // the press as handled.
        if (columnState.isPopTwoNeeded()) {
            popBackStack(2);
            return true;
        }
        return false;
    }

    /**
     * Fills tracker page, title and column from the loaded column; the author is set only when the
     * column carries an account.
     */
    private void trackColumnView(){
        Course column = columnState.getColumnDetail();
        if (column == null){
            return;
        }
        tracker.setPage("社区", "首页");
        tracker.setTitle("", column.getName());
        tracker.setColumn(column.getId(), column.getName());
        UserAccount account = column.getAccount();
        if (account == null) return;
        tracker.setAuthor(account.getId(), account.getNickname());
    }

    /**
     * Two-stage load: column and membership are fetched in parallel and zipped, then certificate
     * and latest activity are fetched in parallel. An error in any request skips the remaining
     * stages.
     */
    private void loadColumn(){
        final String columnId = columnState.getColumnId();
        addSubscription(bindLifecycle(Observable.zip(requestColumn(columnId), requestColumnInfo(columnId),
                new Func2<Course, Membership, Pair<Course, Membership>>() {
                    @Override
                    public Pair<Course, Membership> call(Course course, Membership membership) {
                        return new Pair<>(course, membership);
                    }
                })).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
                    @Override
                    public void call(Object column) {
                        this.applyColumnData((Pair<Course, Membership>) column);
                    }
                    public void applyColumnData(Pair<Course, Membership> column) {
                        Course courseExtra = column.getFirst();
                        columnState.setColumnDetail(courseExtra);
                        Membership membership = column.getSecond();
                        columnState.setAccountSelf(membership);
                    }
                }).flatMap(new Func1<Pair<Course, Membership>, Observable<Pair<Certificate, FeedItem>>>() {
                    @Override
                    public Observable<Pair<Certificate, FeedItem>> call(Pair<Course, Membership> courseDataPair) {
                        // Observable.just(null) stands in for a skipped request so zip still emits
                        // one pair; the model then receives null for that field.
                        return Observable.zip(columnState.isCertified() ? requestDetail(columnId) : Observable.just(null),
                                columnState.isCourseColumn() ? requestLatestTopic(columnId) : Observable.just(null), new Func2<Certificate, FeedItem, Pair<Certificate, FeedItem>>() {
                                    @Override
                                    public Pair<Certificate, FeedItem> call(Certificate column, FeedItem version) {
                                        return new Pair<>(column, version);
                                    }
                                });
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
                    @Override
                    public void call(Object dataPair) {
                        this.applyDetails((Pair<Certificate, FeedItem>) dataPair);
                    }

                    public void applyDetails(Pair<Certificate, FeedItem> dataPair) {
                        columnState.setCertificate(dataPair.getFirst());
                        columnState.setCourseLatestActivity(dataPair.getSecond());
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        columnState.setRefreshSuccessfully(true);
                    }
                }).doOnError(new Action1() {
                    @Override
                    public void call(Object throwable) {
                        this.onLoadFailed((Throwable) throwable);
                    }

                    public void onLoadFailed(Throwable throwable) {
                        columnState.setRefreshSuccessfully(false);
                    }
                }).subscribe(new Action1() {
                    @Override
                    public void call(Object pair) {
                        this.onLoadSucceeded((Pair<Certificate, FeedItem>) pair);
                    }

                    public void onLoadSucceeded(Pair<Certificate, FeedItem> pair) {
                        trackColumnView();

                        updateHelpers();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Bottom bar, toolbar and header are always refreshed. Then at most one card is shown, checked
     * in the order renewal, go-semester, floating, and at most one dialog, checked in the order
     * flashing share, share view, certificate.
     */
    private void updateHelpers() {
        catalogHelper.refreshBottomBar();
        infoHelper.updateToolbar();
        headerHelper.fillData();

        if (playerHelper.shouldShow()) {
            playerHelper.render();
        } else if (audioHelper.shouldShow()) {
            audioHelper.render();
        } else if (bannerHelper.shouldShow()) {
            bannerHelper.updateCard();
        }

        if (articleListHelper.shouldShowFlashingShare()) {
            articleListHelper.showFlashingDialog();
        } else if (recommendHelper.shouldShowShareView()) {
            recommendHelper.showShareDialog();
        } else if (courseHelper.canShowCertificate()) {
            courseHelper.showCertificate();
        }
    }

    /**
     * Non-2xx responses become HttpException errors, which fail the zip in loadColumn. Successful
     * bodies are emitted on the main thread after the progress header is read.
     */
    private Observable<Course> requestColumn(String columnId) {
        return ApiClient.getInstance().create(ColumnService.class)
                .getColumnWithResponse(null, columnId, null, null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<Response<Course>, Observable<Course>>() {
                    @Override
                    public Observable<Course> call(Response<Course> response) {
                        if (response.isSuccessful()) {
                            Headers headers = response.headers();
                            try {
                                // For a "Progress" header of "42" the model gets 42. A missing or
                                // non-numeric header throws, is only logged, and leaves the
                                // previous progress in place.
                                columnState.setProgress(Integer.valueOf(headers.get("Progress")).intValue());
                            } catch (Exception e) {
                                DebugLog.debugTag("Exception", e.getMessage());
                            }
                            return Observable.just(response.body());
                        }
                        return Observable.error(new HttpException(response));
                    }
                });
    }

    /**
     * Fetches the catalog data for the given column id, merges it into the model and redraws only
     * the floating card; failures are ignored.
     */
    private void loadCatalog(final String columnId) {
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(ColumnAssistantApi.class).getGoal(null, columnId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                    @Override
                    public void call(Object catalog) {
                        this.onCatalogLoaded((ColumnEnrollment) catalog);
                    }

                    public void onCatalogLoaded(ColumnEnrollment catalog) {
                        columnState.applyColumnInfo(catalog);
//                        UI refresh
                        bannerHelper.updateCard();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Runs on the io scheduler; loadColumn switches back to the main thread after the zip.
     */
    private Observable<Membership> requestColumnInfo(String columnId) {
        return RetrofitClient.getInstance()
                .create(ColumnAccountApi.class)
                .getSelfAccount(null, columnId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Requested only when the model reports the column as certified.
     */
    private Observable<Certificate> requestDetail(String columnId){
        return RetrofitClient.getInstance()
                .create(SeriesApi.class)
                .getSelfCertificates(null, columnId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Requested only for course columns. It emits the first item of the returned list, or null
     * when ListUtils.isEmpty reports the list empty.
     */
    private Observable<FeedItem> requestLatestTopic(String columnId) {
        return ApiClient
                .getInstance()
                .create(ColumnActivityService.class)
                .listColumnActivities(null, columnId, 1, 20, null, null)
                .subscribeOn(Schedulers.io()).map(new Func1<List<FeedItem>, FeedItem>() {
                    @Override
                    public FeedItem call(List<FeedItem> activities) {
                        return ListUtils.isEmpty(activities) ? null : activities.get(0);
                    }
                });
    }
}
