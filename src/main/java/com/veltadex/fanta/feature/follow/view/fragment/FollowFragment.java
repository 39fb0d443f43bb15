/*
 * Shows one child in frame_layout_follow: a TimelineFragment when AccountService reports that the
 * user follows someone, otherwise a RecommendAccountListFragment. The choice is re-checked on
 * every resume and every refresh. The child is replaced only when the cached isFollowing value
 * changes, so an unchanged state keeps the current child and its state. refresh also passes the
 * call down to the child when it is Refreshable, and may then show a follow promotion dialog.
 */
package com.veltadex.fanta.feature.follow.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veltadex.api.fanta.model.Respondent;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.history.dialog.FollowPromotionDialog;
import com.veltadex.fanta.service.AccountService;

import java.util.List;

import retrofit2.Response;

import rx.Subscriber;

public final class FollowFragment extends BaseFragment implements Refreshable {

    private Boolean isFollowing;

    public static FollowFragment newInstance() {
        return new FollowFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared to null so that the first updateChildFragment call always differs from it and
        // installs a child.
        isFollowing = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    protected void initView() {

    }

    private void showChildFragment(Fragment fragment) {
        // Allowing state loss lets refresh swap children even after the host's state has been
        // saved, without an exception; such a change may be lost on restore.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layout_follow, fragment)
                .commitAllowingStateLoss();
    }

    private void updateChildFragment() {
        Boolean currentValue = AccountService.getInstance().isFollowing();
        if (currentValue != isFollowing) {
            isFollowing = currentValue;
            if (isFollowing) {
                showChildFragment(TimelineFragment.newInstance());
            } else {
                showChildFragment(RecommendAccountListFragment.newInstance());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateChildFragment();
    }

    @Override
    public void refresh(boolean fromSwipe) {
        updateChildFragment();
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frame_layout_follow);
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh(fromSwipe);
        }
        // 展示关注提示
        showFollowPromotion();
    }

    // 显示关注提示
    private void showFollowPromotion() {
        // The flag defaults to true and is written false only when the dialog is shown, so after
        // one successful showing the request is skipped.
        if (!PreferenceStore.getInstance().getBoolean("need_follow_promotion", true)) {
            return;
        }
        // Users who already follow accounts skip both the request and the prompt.
        if(AccountService.getInstance().hasFollowings()) {
            return;
        }
        // 查询推荐号列表
        bindObservable(AccountService.getInstance().getRecommendAccounts(0)).subscribe(new Subscriber<Response<List<Respondent>>>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {

            }
            @Override
            public void onNext(Response<List<Respondent>> listResponse) {
                handleResponse(listResponse);
            }
            // 处理返回结果
            public void handleResponse(Response<List<Respondent>> listResponse) {
                // Shows the dialog only for a successful, non-empty recommendation
                // list while the fragment is still attached. Errors are ignored and leave the flag
                // set.
                if(listResponse.isSuccessful() &&
                        (listResponse.body()!=null && listResponse.body().size()>0) &&
                        activity!=null&&!detached) {
                    // Clearing the flag before showing means a later refresh skips the request
                    // even if this dialog is dismissed straight away.
                    PreferenceStore.getInstance().putBoolean("need_follow_promotion", false);
                    FollowPromotionDialog
                            .newInstance("收听")
                            .show(activity.getSupportFragmentManager());
                }
            }
        });
    }
}
