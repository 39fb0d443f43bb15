/*
 * Main host activity. On creation it sets the layout, makes R.id.container the navigation
 * container and installs MainFragment there. It then opens a page chosen by the intent's
 * notice_type extra, starts an update check and asks for missing permissions. Between onStart and
 * onStop it handles three bus messages: an illegal token opens a login page, a network failure
 * shows a throttled toast, and a new main fragment replaces the whole stack. The update chain
 * compares versions, shows a dialog, downloads with progress notifications sampled once a second
 * and launches the installer. Activity results and share responses are forwarded to ShareHelper,
 * and activity results also to QualificationFragment.
 */
package com.veltadex.fanta.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.veltadex.fanta.R;
import com.veltadex.fanta.application.AppConfig;
import com.veltadex.fanta.application.AppConfig.MessageType;
import com.veltadex.fanta.core.EventBus;
import com.veltadex.fanta.core.RxBus;
import com.veltadex.fanta.feature.error.DefaultErrorHandler;
import com.veltadex.fanta.feature.recourse.fragment.RecourseDetailFragment;
import com.veltadex.fanta.feature.share.ShareHelper;
import com.veltadex.fanta.manager.AccountManager;
import com.veltadex.fanta.manager.DeepLinkRouter;
import com.veltadex.fanta.manager.FileDownloader;
import com.veltadex.fanta.push.NotificationService;
import com.veltadex.fanta.ui.dialog.ListenerAdapter;
import com.veltadex.fanta.ui.dialog.PermissionDialog;
import com.veltadex.fanta.ui.fragment.AccountDraftFragment;
import com.veltadex.fanta.ui.fragment.AccountHomeFragment;
import com.veltadex.fanta.ui.fragment.AnswerQuestionsFragment;
import com.veltadex.fanta.ui.fragment.DailySettlementFragment;
import com.veltadex.fanta.ui.fragment.FaceDetectCallback;
import com.veltadex.fanta.ui.fragment.LoginFragment;
import com.veltadex.fanta.ui.fragment.MainFragment;
import com.veltadex.fanta.ui.fragment.PageFragment;
import com.veltadex.fanta.ui.fragment.QualificationFragment;
import com.veltadex.fanta.ui.fragment.QuestionDetailFragment;
import com.veltadex.fanta.update.UpdateDialog;
import com.veltadex.fanta.update.UpdateForceDialog;
import com.veltadex.fanta.update.UpdateInfo;
import com.veltadex.fanta.update.UpdateUtil;
import com.veltadex.mentor.fanta.model.AccountSelf;
import com.sina.weibo.sdk.api.share.BaseResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements ShareHelper.WeiboResponseListener {

    /**
     * This and the next two are created in subscribeEvents and ended in unsubscribeEvents, so they
     * exist only while the activity is started.
     */
    private Subscription tokenSubscription;

    private Subscription networkSubscription;

    private Subscription newFragmentSubscription;

    /**
     * Holds the checkForUpdate chain, ended in onDestroy.
     */
    private Subscription updateSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From here on, CHANGE_FRAGMENT messages handled in BaseActivity navigate inside
        // R.id.container.
        setContainerId(R.id.container);
        // savedInstanceState is not consulted, so every creation, including one after recreation,
        // installs a fresh home page before any notice is handled.
        showHomeFragment();
        // Handles the launching intent; intents delivered later go through onNewIntent.
        handleNotice(getIntent());
        EventBus.getInstance().onEvent(this, "打开分答");
        checkForUpdate();
        //必备权限之申请
        requestPermissions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotice(intent);
        // The same intent is also given to ShareHelper, whatever notice it carried.
        ShareHelper.handleNewIntent(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unsubscribeEvents in onStop, so restarting never stacks duplicate
        // subscriptions.
        subscribeEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume has cleared stateSaved, so a pending deep-link page opens only
        // once the activity is in the foreground.
        showPendingFragment();
    }

    private void showPendingFragment() {
        PageFragment fragment = DeepLinkRouter.getInstance().getPendingFragment();
        if (fragment != null) {
            fragment.open();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unsubscribeEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the exit and ends the update chain; the bus subscriptions were already ended in
        // onStop.
        EventBus.getInstance().onExit(this);
        if (updateSubscription != null) {
            updateSubscription.unsubscribe();
        }
        CreditApp.destroy();
    }

    private void showHomeFragment() {
        PageFragment pageFragment = MainFragment.newInstance();
        // Replaces the container without adding to the back stack, so the home page is the
        // container's root.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pageFragment, pageFragment.getFragmentTag()).commit();
    }

    /**
     * Dispatches on the notice_type string extra; a null intent does nothing. Unknown or absent
     * types fall to the last branch, which still opens a question when question_id is set. For
     * example, notice_type view_question_detail with question_id 42 opens QuestionDetailFragment
     * for 42. No notice_type with question_id 42 also opens question 42, but through
     * newInstanceWithExtras.
     */
    private void handleNotice(Intent intent) {
        if (intent != null) {
            String noticeType = intent.getStringExtra("notice_type");
            if ("daily_settlement".equals(noticeType)) {
                DailySettlementFragment.newInstance().open();
            } else if ("notice_answer_questions".equals(noticeType) || "notice_after_opened".equals(noticeType)) {
                AnswerQuestionsFragment.newInstance().open();
            } else if ("package_update".equals(noticeType)) {
                // Runs only when a download path exists. The file there is handed to whatever app
                // handles the package-archive MIME type.
                if (UpdateUtil.getDownloadPath() != null) {
                    Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
                    installAPKIntent.setDataAndType(UpdateUtil.getDownloadPath(), "application/vnd.android.package-archive");
                    startActivity(installAPKIntent);
                }
            } else if ("view_my_account_home".equals(noticeType)) {
                AccountSelf accountSelf = AccountManager.getInstance().getAccountSelf();
                // Skipped when AccountManager holds no account.
                if (accountSelf != null) {
                    AccountHomeFragment.newInstance(accountSelf.getId(), accountSelf.getNickname(), accountSelf.getAvatar(), null, null).open();
                }
            } else if ("view_my_qualification".equals(noticeType)) {
                QualificationFragment.newInstance(true, "", "").open();
            } else if ("notice_account_draft".equals(noticeType)) {
                // The account is fetched asynchronously and the draft page is opened on the main
                // thread with the result; failures go to DefaultErrorHandler.
                AccountManager.getInstance().fetchAccountSelf((String) null).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<AccountSelf>() {
                    @Override
                    public void call(AccountSelf accountSelf) {
                        AccountDraftFragment.newInstance(accountSelf).open();
                    }
                }, new DefaultErrorHandler(this));
            } else if ("view_question_detail".equals(noticeType)) {
                String questionId = intent.getStringExtra("question_id");
                // An empty or missing question_id opens nothing.
                if (!TextUtils.isEmpty(questionId)) {
                    QuestionDetailFragment.newInstance(questionId, null, null).open();
                }
            } else if ("view_talk_question_detail".equals(noticeType)) {
                String questionId = intent.getStringExtra("question_id");
                if (!TextUtils.isEmpty(questionId)) {
                    FaceDetectCallback.newInstance(questionId, null, null).open();
                }
            } else if ("view_recourse_detail".equals(noticeType)) {
                String recourseId = intent.getStringExtra("recourse_id");
                if (!TextUtils.isEmpty(recourseId)) {
                    RecourseDetailFragment.newInstance(recourseId).open();
                }
            } else if ("view_tag_recourse_list".equals(noticeType)) {
                PageFragment pageFragment = MainFragment.newInstanceWithTab(R.id.radio_button_recourse, null);
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so the
                // MainFragment on the recourse tab becomes the root with nothing above it.
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pageFragment, pageFragment.getFragmentTag()).commit();
            } else {
                String questionId = intent.getStringExtra("question_id");
                if (!TextUtils.isEmpty(questionId)) {
                    QuestionDetailFragment.newInstanceWithExtras(questionId, null, null, null).open();
                }
            }
        }
    }

    private void subscribeEvents() {
        // throttleFirst passes the first TOKEN_ILLEGAL of each one-second window. Requests failing
        // at 0, 200 and 900 ms therefore lead to a single login check.
        tokenSubscription = RxBus.INSTANCE.toObservable(Message.class).filter(new Func1<Message, Boolean>() {
            @Override
            public Boolean call(Message message) {
                return message.what == MessageType.TOKEN_ILLEGAL.ordinal();
            }
        }).throttleFirst(1, TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Message>() {
            @Override
            public void call(Message message) {
                //显示登录表单
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                boolean loginExist = false;
                // Looks for an existing LoginFragment so repeated token failures do not stack
                // login pages.
                for (int i = fragmentList.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment instanceof LoginFragment) {
                        loginExist = true;
                        break;
                    }
                }
                if (!loginExist) {
                    LoginFragment.newInstance().open();
                }
                // The fragment at index 0 is cast to PageFragment and names the page for the login
                // analytics event.
                PageFragment pageFragment = fragmentList.size() == 0 ? null : (PageFragment) fragmentList.get(0);
                if (pageFragment != null) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("where", EventBus.getInstance().getPageName(pageFragment.getClass()));
                    EventBus.getInstance().onEventWithProperties("登录", properties);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // A ten-second throttleFirst limits the network toast to one per window, however many
        // requests fail.
        networkSubscription = RxBus.INSTANCE.toObservable(Message.class).filter(new Func1<Message, Boolean>() {
            @Override
            public Boolean call(Message message) {
                return message.what == MessageType.NETWORK_FAILED.ordinal();
            }
        }).throttleFirst(10, TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Message>() {
            @Override
            public void call(Message message) {
                Toast.makeText(MainActivity.this, "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
            }
        });
        newFragmentSubscription = RxBus.INSTANCE.toObservable(Message.class).filter(new Func1<Message, Boolean>() {
            @Override
            public Boolean call(Message message) {
                return message.what == MessageType.NEW_MAIN_FRAGMENT.ordinal();
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Message>() {
            @Override
            public void call(Message message) {
                // The carried object must be a PageFragment; a null obj is ignored.
                PageFragment fragment = (PageFragment) message.obj;
                if (fragment != null) {
                    // As in the recourse-tab notice, the whole back stack is popped before the new
                    // fragment replaces the container.
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragment.getFragmentTag()).commit();
                }
            }
        });
    }

    private void unsubscribeEvents() {
        if (tokenSubscription != null) {
            tokenSubscription.unsubscribe();
        }
        if (networkSubscription != null) {
            networkSubscription.unsubscribe();
        }
        if (newFragmentSubscription != null) {
            newFragmentSubscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both ShareHelper and QualificationFragment, whatever the request
        // code. prepareActivityResult runs before handleActivityResult.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
        QualificationFragment.prepareActivityResult();
        QualificationFragment.handleActivityResult(requestCode, resultCode, data);
    }

    private void checkForUpdate() {
        // Chains checkUpdate, the version comparison, the dialog, the download and the install. An
        // error at any step, including the deliberate ones below, ends the chain in onError with
        // only a printed trace.
        updateSubscription = UpdateUtil.checkUpdate().flatMap(new Func1<UpdateInfo, Observable<UpdateInfo>>() {
            @Override
            public Observable<UpdateInfo> call(UpdateInfo updateInfo) {
                // With versionCode 30: least_version 32 forces the update, least_version 28 with
                // version 31 offers it, and version 30 or lower ends the chain with a no-update
                // error.
                if (AppConfig.versionCode < updateInfo.getLeast_version()) {
                    updateInfo.setForce_update(true);
                    return Observable.just(updateInfo);
                }
                if (AppConfig.versionCode < updateInfo.getVersion()) {
                    return Observable.just(updateInfo);
                }
                return Observable.error(new Throwable("检查更新结果：不用更新"));
            }
        }).flatMap(new Func1<UpdateInfo, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(UpdateInfo info) {
                if (info.isForce_update()) {
                    // Each dialog yields a Boolean, read in the next step as whether to download.
                    return UpdateForceDialog.newInstance(info.getDesc()).showWithReactive(getSupportFragmentManager());
                }
                return UpdateDialog.newInstance(info.getDesc()).showWithReactive(getSupportFragmentManager());
            }
        }).flatMap(new Func1<Boolean, Observable<FileDownloader.Progress>>() {
            @Override
            public Observable<FileDownloader.Progress> call(Boolean isUpdate) {
                // true posts a 0 of 0 progress notification and downloads to getDownloadPath;
                // false becomes an error that quietly ends the chain.
                if (isUpdate) {
                    NotificationService.getInstance().onUpdatePackage("正在下载分答", 0, 0);
                    return FileDownloader.download(UpdateUtil.getDownloadUrl(), UpdateUtil.getDownloadPath().getPath());
                }
                return Observable.error(new Throwable());
            }
        }).sample(1000, TimeUnit.MILLISECONDS).subscribe(new Subscriber<FileDownloader.Progress>() {
            @Override
            public void onCompleted() {
                // Marks the download complete, cancels the update notification, then opens the
                // downloaded APK with the package-archive MIME type.
                NotificationService.getInstance().onUpdatePackage("下载完成", 100, 100);
                NotificationService.getInstance().cancelNotification(NotificationService.getUpdatePackageNoticeId());
                Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
                installAPKIntent.setDataAndType(UpdateUtil.getDownloadPath(), "application/vnd.android.package-archive");
                startActivity(installAPKIntent);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(FileDownloader.Progress progress) {
                NotificationService.getInstance().onUpdatePackage("正在更新分答", progress.current, progress.total);
            }
        });
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Share responses delivered to this listener go to ShareHelper.
        ShareHelper.handleResponse(this, response);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, then BackPressHelper.
        com.veltadex.fanta.util.BackPressHelper.handleBackPressed(this);
    }

    /**
     * Checks phone state and external-storage write, plus external-storage read on API 16 and up,
     * and collects those not granted. The dialog gets category labels: phone for phone state, and
     * storage if either storage permission is missing. For example, on API 23 with only phone
     * state granted, the missing list holds write and read storage and the only label is storage.
     * The dialog is shown only when something is missing.
     */
    private void requestPermissions() {
        final List<String> missingPermissions = new ArrayList<>(3);
        List<String> permissionsToCheck = new ArrayList<>(3);
        permissionsToCheck.add(Manifest.permission.READ_PHONE_STATE);
        permissionsToCheck.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionsToCheck.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        for (String permission : permissionsToCheck) {
            if (!com.tbruyelle.rxpermissions.RxPermissions.getInstance(this).isGranted(permission)) {
                missingPermissions.add(permission);
            }
        }
        ArrayList<String> permissionType = new ArrayList<>(2);
        if (missingPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            permissionType.add("phone");
        }
        if (missingPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && missingPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionType.add("storage");
        }
        PermissionDialog dialog = PermissionDialog.newInstance(permissionType);
        dialog.setOnButtonClickListener(new ListenerAdapter.ButtonListenerAdapter() {
            @Override
            public void onButtonClick(DialogFragment dialogFragment, Bundle data) {
                dialogFragment.dismiss();
                // The list is copied and then cleared, so a second click would request an empty
                // array.
                String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
                missingPermissions.clear();
                com.tbruyelle.rxpermissions.RxPermissions.getInstance(MainActivity.this).request(permissions).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // RxPermissions emits one combined result for the request, so denying any
                        // of these permissions finishes the activity.
                        if (!granted) {
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
            }
        });
        if (missingPermissions.size() > 0) {
            dialog.show(getSupportFragmentManager(), PermissionDialog.class.getSimpleName());
        }
    }
}
