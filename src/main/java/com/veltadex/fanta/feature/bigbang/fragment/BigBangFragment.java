/*
 * Shows the strings returned by a remote request for the text passed in at creation as entries of
 * a BigBangLayout, and answers the layout's search, share and copy actions with short toasts.
 * newInstance stores the text in the arguments bundle, and setupViews reads it back and wires the
 * layout. Each onResume issues the request on the IO scheduler, and onPause cancels it. Results
 * arrive on the main thread and replace the layout's contents; a failed request shows a toast
 * instead.
 */
package com.veltadex.fanta.feature.bigbang.fragment;

import android.os.Bundle;

import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.bigbang.api.model.BigBangApi;
import com.veltadex.fanta.feature.bigbang.api.model.BigBangItem;
import com.veltadex.fanta.feature.bigbang.api.model.BigBangRequestBody;
import com.veltadex.fanta.feature.bigbang.view.BigBangLayout;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BigBangFragment extends BaseFragment {

    private BigBangLayout layout;

    /**
     * Text read from the arguments; it stays null when no bundle was set, and is then passed to
     * the request as null.
     */
    private String inputStr;

    /**
     * Handle of the latest request, kept so onPause can unsubscribe; it is reset to null so a
     * second pause does nothing.
     */
    private Subscription subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bigbang;
    }

    @Override
    protected void setupViews() {
        readArguments();
        setupLayout();
    }

    public static BigBangFragment newInstance(String inputStr) {
        BigBangFragment fragment = new BigBangFragment();
        Bundle bundle = new Bundle();
        // The key must match the one readArguments looks up, or inputStr stays null.
        bundle.putString("INPUT_STR", inputStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests on every resume, so coming back to the fragment loads the data again.
        loadBigBangData();
    }

    @Override
    public void onPause() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onPause();
    }

    private void loadBigBangData() {
        BigBangRequestBody requestBody = new BigBangRequestBody();
        ArrayList<String> items = new ArrayList<>();
        items.add("这是个测试 ，大家好。我在测试");
        requestBody.setItems(items);
        // The request is built from inputStr. Work runs on the IO scheduler and results are
        // delivered on the main thread, because the callbacks change views.
        subscription = ApiClient
                .getInstance()
                .setConfig(ApiConfig.getInstance())
                .create(BigBangApi.class)
                .request("application/json",
                        "application/json",
                        "YOUR_API_TOKEN",
                        inputStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                // Relies on the emitted value being an ArrayList of BigBangItem; any other type
                // throws ClassCastException here.
                ArrayList<BigBangItem> bigBangItems = (ArrayList<BigBangItem>) object;
                showBigBangList(bigBangItems);
            }

            public void showBigBangList(ArrayList<BigBangItem> bigBangItems) {
                // Clearing first makes a reload replace the entries rather than append to them.
                // Each string of each item becomes one entry, in order.
                layout.clear();
                for (BigBangItem item : bigBangItems) {
                    for (String str : item.getItems()) {
                        layout.addItem(str);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                showLoadError(e);
            }

            public void showLoadError(Throwable throwable) {
                // The throwable is not shown; the user always sees the same message.
                showToast("请求数据失败,请退出后,重试");
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            inputStr = bundle.getString("INPUT_STR");
        }
    }

    private void setupLayout() {
        layout = (BigBangLayout) findView(R.id.bigbang_layout);
        layout.setActionListener(new BigBangLayout.OnLayoutActionListener() {
            @Override
            public void onSearch(String content) {
                showShortToast(" 开始查询 " + content);
            }

            @Override
            public void onShare(String content) {
                showShortToast(" 开始分享 " + content);
            }

            @Override
            public void onCopy(String content) {
                showShortToast(" 开始复制 " + content);
            }
        });
        // The layout stays empty until the first result arrives.
        layout.clear();
    }


}
