/*
 * Shows an album strip above a tab pager with one speech list per tag, loaded in a fixed chain.
 * While tags are not loaded, each resume waits 500 ms and then loadTags fetches albums. Only when
 * that completes does loadTagList fetch tags, prepend a 推荐 tag with id -1 and bind them. Only that
 * completion marks tagsLoaded and runs loadTotalCount, which stores the Total-Count header for
 * sharing and reveals the share button. A login event restarts the chain from albums,
 * selectedTagId from the arguments picks the first tab, and page changes refresh the newly shown
 * list.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.sdk.speech.ApiClient;
import com.veltadex.sdk.speech.api.SpeechService;
import com.veltadex.sdk.speech.api.SpeechTagService;
import com.veltadex.sdk.speech.model.SpeechAlbum;
import com.veltadex.sdk.speech.model.SpeechShare;
import com.veltadex.sdk.speech.model.SpeechTag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.view.customview.CustomSizeSpan;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.speech.helper.SpeechShareHelper;
import com.veltadex.fanta.feature.speech.view.adapter.AlbumAdapter;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechListAdapter;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechSortPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 全部小讲
 */
public class SpeechAllFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * The tag ID is held in the field and in the arguments bundle. Any instance built
     * without it uses -1.
     */
    public static SpeechAllFragment newInstanceForTag(int tagId, String fromSource, boolean isPreload, boolean showBackButton) {
        SpeechAllFragment instance = new SpeechAllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_tag_id", tagId);
        bundle.putString("param_zhuge_from", fromSource);
        bundle.putBoolean("param_is_preload", isPreload);
        bundle.putBoolean("arg_show_back_button", showBackButton);
        instance.selectedTagId = tagId;
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * fromSource is later sent as the from attribute of tag analytics and handed to the pager
     * adapter.
     */
    public static SpeechAllFragment newInstance(String fromSource, boolean isPreload, boolean showBackButton) {
        SpeechAllFragment instance = new SpeechAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_zhuge_from", fromSource);
        bundle.putBoolean("param_is_preload", isPreload);
        bundle.putBoolean("arg_show_back_button", showBackButton);
        instance.selectedTagId = -1;
        instance.setArguments(bundle);
        return instance;
    }

    private RecyclerView albumList;
    private RelativeLayout sortLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView noDataHint;

    private AlbumAdapter albumAdapter;
    private SpeechSortPagerAdapter tagPagerAdapter;

    /**
     * The default -1 equals the id given to the prepended 推荐 tag, so an instance without a tag
     * opens on that tab at index 0.
     */
    private int selectedTagId = -1; // 被选中的标签 ID

    /**
     * Stays null until a successful response, and also when the header is absent.
     */
    private String shareId; // 讲的总数（取自 Total-Count 头），分享时使用

    /**
     * Becomes true only after the tag list request completes. An error in either the album or the
     * tag request resets it, and onResume retries while it is false.
     */
    private boolean tagsLoaded = false;

    private String fromSource;
    /**
     * Defaults to true when the argument or the whole arguments bundle is missing.
     */
    private boolean showBackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSource = bundle.getString("param_zhuge_from");
            selectedTagId = bundle.getInt("arg_tag_id", -1);
            showBackButton = bundle.getBoolean("arg_show_back_button", true);
        } else {
            showBackButton = true;
        }
        // Each login event re-runs loadTags, and with it the album, tag and count chain.
        addSubscription(bindToLifecycle(EventBus.observe(LoginEvent.class)).subscribe(new Action1<LoginEvent>() {
            @Override
            public void call(LoginEvent loginEvent) {
                loadTags();
            }
        }, new ErrorAction(getContext())));
    }

    @Override
    protected void initViews() {
        initToolbar();
        albumList = (RecyclerView) findView(R.id.album_list);
        sortLayout = (RelativeLayout) findView(R.id.speech_sort_layout);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        noDataHint = (TextView) findView(R.id.text_view_no_data_hint);

        albumAdapter = new AlbumAdapter();
        albumList.setAdapter(albumAdapter);

        tagPagerAdapter = new SpeechSortPagerAdapter(getChildFragmentManager(), SpeechListAdapter.ListType.SPEECH_ALL, fromSource);
        viewPager.setAdapter(tagPagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // Existing page listeners are cleared before setupWithViewPager adds the tab layout's own;
        // this fragment's listener is attached only in bindTags.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The page listener is detached while tags are set and the initial tab is chosen, so the
     * programmatic setCurrentItem does not reach onPageSelected and refresh a list. Removing it
     * first also keeps a repeated call from registering it twice. Example: for tags [推荐 -1, A 3, B
     * 7] with selectedTagId 7, index 2 is selected and B is tracked; with -1, index 0 is selected
     * and tracked; with no match, nothing is selected or tracked.
     */
    private void bindTags(List<SpeechTag> speechTagList) {
        viewPager.removeOnPageChangeListener(this);
        sortLayout.setVisibility(View.VISIBLE);
        tagPagerAdapter.setTags(speechTagList);
        for (int i = 0; i < speechTagList.size(); i++) {
            SpeechTag speechTag = speechTagList.get(i);
            if (selectedTagId == speechTag.getId()) {
                viewPager.setCurrentItem(i);
                trackTagClick(speechTag.getName());
                break;
            }
        }
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Reports a list page view with the source, the tag name and this screen's fixed page name.
     */
    public void trackTagClick(String tag) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("from", fromSource);
        attributes.put("tag", tag);
        attributes.put("page", "全部小讲");
        Analytics.getInstance().track(getContext(), "小讲列表页浏览", attributes);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager adapter may have no fragment for the position yet. Only lists that implement
        // Refreshable are refreshed, with false passed.
        Fragment fragment = tagPagerAdapter.getFragment(position);
        if (fragment != null && fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag chain starts after a 500 ms timer delivered on the main thread, and only while
        // tags have not loaded, so returning after a success does not reload.
        if (!tagsLoaded) {
            // 加载分类列表
            addSubscription(bindToLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    loadTags();
                }
            }));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speech_all;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears SpeechListAdapter's data for the SPEECH_ALL list type once this screen is
        // destroyed.
        SpeechListAdapter.clear(SpeechListAdapter.ListType.SPEECH_ALL);
    }

    private void initToolbar() {
        // Spans use exclusive ends. Range 0-4 colours the four title characters #333333 at the
        // 54px dimension, index 4 is the plain space, and 5-9 sets Beta to custom size 14.
        SpannableString span = new SpannableString("全部小讲 Beta");
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_54px)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CustomSizeSpan(14), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findView(R.id.toolbar_title)).setText(span);

        // When the button is hidden its click listener is also removed, so the nav view does
        // nothing.
        if (showBackButton) {
            findView(R.id.toolbar_nav).setVisibility(View.VISIBLE);
            findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(int viewId, View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        } else {
            findView(R.id.toolbar_nav).setVisibility(View.GONE);
            findView(R.id.toolbar_nav).setOnClickListener(null);
        }

        findView(R.id.share_btn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                // Sharing does nothing until loadTotalCount has stored the header value.
                if (shareId != null) {
                    SpeechShareHelper.getInstance().share(getActivity(), shareId);
                }
            }
        });
    }

    private void loadTags() {
        // Albums come first, requested with 20, 0 and two nulls. Completion chains into
        // loadTagList. An error instead clears tagsLoaded, updates the empty hint and skips the
        // tag request entirely.
        addSubscription(bindToLifecycle(ApiClient.getInstance().configure(ApiConfig.get()).create(SpeechTagService.class).getAlbums(20, 0, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tagsLoaded = false;
                        updateEmptyView();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loadTagList();
                    }
                }))
                .subscribe(new Action1<List<SpeechAlbum>>() {
                    @Override
                    public void call(List<SpeechAlbum> speechAlbumList) {
                        albumAdapter.setAlbums(speechAlbumList);
                    }
                }, new ErrorAction(getContext())));
    }

    private void loadTagList() {
        // doOnNext inserts the 推荐 tag at index 0 before bindTags sees the list, so this relies on
        // the returned list accepting add. The empty hint is updated after success or failure, and
        // only completion sets tagsLoaded and moves on to the count request.
        addSubscription(bindToLifecycle(ApiClient.getInstance().configure(ApiConfig.get()).create(SpeechService.class).getTags(null, null, 0, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<SpeechTag>>() {
                    @Override
                    public void call(List<SpeechTag> speechTagList) {
                        // 添加“推荐”置顶项
                        SpeechTag speechTag = new SpeechTag();
                        speechTag.setId(-1);
                        speechTag.setName("推荐");
                        speechTagList.add(0, speechTag);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        tagsLoaded = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        updateEmptyView();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        tagsLoaded = true;
                        loadTotalCount();
                    }
                }))
                .subscribe(new Action1<List<SpeechTag>>() {
                    @Override
                    public void call(List<SpeechTag> speechTagList) {
                        bindTags(speechTagList);
                    }
                }, new ErrorAction(getContext())));
    }

    private void updateEmptyView() {
        // The hint shows only when both the album adapter and the tag pager report zero items;
        // either one alone hides it.
        boolean empty = albumAdapter.getItemCount() == 0 && tagPagerAdapter.getCount() == 0;
        if (empty) {
            noDataHint.setVisibility(View.VISIBLE);
        } else {
            noDataHint.setVisibility(View.GONE);
        }
    }

    private void loadTotalCount() {
        // Requests speech shares wrapped in a Response so the headers can be read. Only a
        // successful HTTP response stores the Total-Count header and shows the share button. If
        // the header is missing, get returns null and sharing stays inert. The work happens in
        // doOnNext, but the empty subscriber is still needed, because nothing is requested until
        // subscribe is called.
        ApiClient.getInstance().configure(ApiConfig.get()).create(SpeechService.class)
                .getSpeechShares((Integer) null, 20, 0, (Integer) null, (Integer) null).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Response<List<SpeechShare>>>() {
                    @Override
                    public void call(Response<List<SpeechShare>> listResponse) {
                        if (listResponse.isSuccessful()) {
                            shareId = listResponse.headers().get("Total-Count");
                            findView(R.id.share_btn).setVisibility(View.VISIBLE);
                        }
                    }
                }).subscribe(new Action1<Response<List<SpeechShare>>>() {
            @Override
            public void call(Response<List<SpeechShare>> listResponse) {

            }
        }, new ErrorAction(getContext()));
    }
}
