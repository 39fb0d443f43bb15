/*
 * A full-screen image viewer that pages through image URIs taken from the fragment arguments.
 * Depending on the deletable and shareable flags, it shows either a page counter with a save
 * button or index dots with a delete button, plus an optional share button. Sharing runs as a
 * chain of RxBus events, each matched to this instance by its identity hash. The share dialog
 * posts a ShareImageAction, which inflates a hidden share layout and loads the current image. When
 * that load finishes, a PositionHolder is posted, which builds a shortened content URL, draws a QR
 * code with a logo, screenshots the share layout and hands the bitmap to ShareImageHelper. In
 * deletable mode the edited list is posted back to the opening page as PageImages when resources
 * are released. While the viewer is visible it suspends the global player entry, and it resumes it
 * when paused or hidden.
 */
package com.veltadex.fanta.feature.imageviewer.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.storage.AppDirectories;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.QrCodeUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.ScreenshotHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.audio.DownloadHelper;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.imageviewer.controller.helper.ShareImageHelper;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageIdRequest;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageImages;
import com.veltadex.fanta.feature.imageviewer.controller.params.PositionHolder;
import com.veltadex.fanta.feature.imageviewer.controller.params.ShareImageAction;
import com.veltadex.fanta.feature.imageviewer.controller.util.ImageViewerHelper;
import com.veltadex.fanta.feature.imageviewer.sketch.EmptyImageCallback;
import com.veltadex.fanta.feature.imageviewer.view.adapter.SketchPagerAdapter;
import com.veltadex.fanta.feature.imageviewer.view.customview.HackProblematicViewPager;
import com.veltadex.fanta.feature.imageviewer.view.dialogfragment.ShareImageDialogFragment;
import com.veltadex.fanta.feature.shorturl.service.ShortUrlManager;
import com.newrelic.com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.ImageFrom;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 图片显示界面
 */
public final class ImageViewerFragment extends FDFragment {

    private static final String logTag = ImageViewerFragment.class.getSimpleName();

    // 转场动画资源
    private static final int[] animResIds = new int[]{
            R.anim.image_viewer_fragment_in_animation,
            R.anim.fragment_fade_out,
            R.anim.fragment_fade_in,
            R.anim.fragment_fade_out
    };

    /**
     * Id of the page that opened the viewer, used only to address the PageImages post in deletable
     * mode; createWithImages sets it to 0.
     */
    private int sourcePageId;
    private String category;
    /**
     * Current image list; deleteCurrentImage removes from this list in place and then calls
     * notifyDataSetChanged on the pager adapter that was built with it.
     */
    private List<Uri> imageUris;
    /**
     * Zero-based index of the shown page, kept in step with the pager by onPageSelected and read
     * by the title, dots, share and save code.
     */
    private int imageIndex;
    private String productId;
    private String contentId;
    private String contentTitle;
    private String contentAuthor;
    /**
     * Only appended to share URLs for the column_article and column_lesson categories.
     */
    private String shareKey;
    private boolean shareable;
    private boolean deletable;
    /**
     * Pixel margin applied to both the left and right of each index dot, read once in
     * onRestoreState.
     */
    private int indicatorPadding;
    /**
     * Set from the incoming ShareImageAction before the share layout is shown, then read at the
     * end of prepareShareImage.
     */
    private int shareScene;
    /**
     * Set together with shareScene; buildShareUrl switches on it to pick the tracking tag, so it
     * must be assigned before prepareShareImage runs.
     */
    private ShareImageHelper.Channel shareChannel;

    private RelativeLayout titleBarLayout;
    private ImageView backButton;
    private TextView titleView;
    private HackProblematicViewPager viewPager;
    private ImageView deleteButton;

    private ImageView downloadButton;
    private ImageView shareButton;
    private LinearLayout indexDotsLayout;

    /**
     * Doubles as the inflation marker: while null, showShareImageLayout still has to inflate the
     * share layout and look up its views.
     */
    private ViewStub shareImageStub;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView contentTitleView;
    private TextView contentAuthorView;
    private SketchImageView shareImageView;
    private ScrollView shareScrollView;
    private TextView qrDescriptionView;
    private ImageView qrCodeView;

    /**
     * A null bundle leaves the arguments unset, so onRestoreState reads nothing and falls back to
     * an empty image list.
     */
    public static ImageViewerFragment newInstance(Bundle bundle) {

        ImageViewerFragment fragment = new ImageViewerFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Produces a viewer that is neither shareable nor deletable, so the save button is shown and
     * the share button stays hidden.
     */
    public static ImageViewerFragment createWithImages(int imageIndex, @NonNull List<Uri> imageUris) {

        return createWithOptions(0, imageIndex, imageUris, false, false);
    }

    public static ImageViewerFragment createWithOptions(int sourcePageId, int imageIndex, @NonNull List<Uri> imageUris, boolean shareable, boolean deletable) {

        Bundle arguments = new Bundle();
        arguments.putInt("source_page_id", sourcePageId);
        arguments.putInt("image_index", imageIndex);
        // The cast requires the caller's list to be an ArrayList; any other List implementation
        // throws ClassCastException here.
        arguments.putParcelableArrayList("selected_images", (ArrayList<Uri>) imageUris);
        arguments.putBoolean("shareable", shareable);
        arguments.putBoolean("deletable", deletable);
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            sourcePageId = arguments.getInt("source_page_id");
            category = arguments.getString("category");
            imageUris = arguments.getParcelableArrayList("selected_images");
            imageIndex = arguments.getInt("image_index");

            productId = arguments.getString("product_id");
            contentId = arguments.getString("content_id");
            contentTitle = arguments.getString("content_title");
            contentAuthor = arguments.getString("content_author");
            shareKey = arguments.getString("share_key");

            shareable = arguments.getBoolean("shareable");
            deletable = arguments.getBoolean("deletable");

            // The referrer tracker arrives as JSON; parse failures are only logged, and a missing
            // string makes Gson return null, which applyScreenHelper ignores.
            String screenHelperString = arguments.getString("sa_app_view_screen_helper");
            try {
                Type type = new TypeToken<ReferrerTracker>() {
                }.getType();
                ReferrerTracker tracker = new Gson().fromJson(screenHelperString, type);
                applyScreenHelper(tracker);
            } catch (Exception e) {
                DebugLog.error(logTag, e.getMessage());
            }
        }
        // Guarantees a non-null list so the size() and index lookups in the view code never see
        // null.
        if (imageUris == null) {
            imageUris = new ArrayList<>(1);
        }
        indicatorPadding = getResources().getDimensionPixelSize(R.dimen.image_detail_dot_indicator_padding);
    }

    /**
     * Copies the caller's tracker into the inherited referrerTracker, then replaces the scene
     * label with the viewer's own label while keeping the caller's scene value and owner.
     */
    private void applyScreenHelper(ReferrerTracker tracker) {
        if (tracker != null) {
            ReferrerTracker.copyFrom(referrerTracker, tracker);
            referrerTracker.setScene(tracker.getScene(), "图片浏览");
            referrerTracker.setOwner(tracker.getOwnerId(), tracker.getOwnerName());
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // A PageIdRequest carrying this instance's hash closes the viewer.
        addSubscription(bindLifecycle(RxBus.toObservable(PageIdRequest.class))
                .filter(new Func1<PageIdRequest, Boolean>() {
                    @Override
                    public Boolean call(PageIdRequest PageIdRequest) {

                        return PageIdRequest.getPageId() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<PageIdRequest>() {
                    @Override
                    public void call(PageIdRequest pageIdRequest) {

                        goBack();
                    }
                }, new IgnoreThrowableAction()));

        // The share dialog's choice arrives here; scene and channel are stored first because the
        // later QR and share steps read them.
        addSubscription(bindLifecycle(RxBus.toObservable(ShareImageAction.class))
                .filter(new Func1<ShareImageAction, Boolean>() {
                    @Override
                    public Boolean call(ShareImageAction shareImageAction) {

                        return getIdentityHash() == shareImageAction.getPageId();
                    }
                })
                .subscribe(new Action1<ShareImageAction>() {
                    @Override
                    public void call(ShareImageAction shareImageAction) {

                        shareScene = shareImageAction.getShareScene();
                        shareChannel = shareImageAction.getChannel();
                        showShareImageLayout();
                    }
                }, new IgnoreThrowableAction()));

        // The PositionHolder posted after the share image loads carries the identity hash as its
        // index, which is what this filter compares against.
        addSubscription(bindLifecycle(RxBus.toObservable(PositionHolder.class))
                .filter(new Func1<PositionHolder, Boolean>() {
                    @Override
                    public Boolean call(PositionHolder positionHolder) {

                        return getIdentityHash() == positionHolder.getIndex();
                    }
                })
                .subscribe(new Action1<PositionHolder>() {
                    @Override
                    public void call(PositionHolder positionHolder) {

                        prepareShareImage();
                    }
                }, new IgnoreThrowableAction()));

    }

    @Override
    protected int getLayoutId() {

        if (deletable) {
            return R.layout.fragment_image_viewer_deletable;
        }

        return R.layout.fragment_image_viewer;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar();
        initViewPager();
        initBottomControls();
    }

    private void initTitleBar() {
        // The title view is looked up in both layouts, so updatePageTitle works in either mode.
        titleView = (TextView) findView(R.id.text_view_title);

        if (deletable) {
            backButton = (ImageView) findView(R.id.image_view_back);
            deleteButton = (ImageView) findView(R.id.image_view_delete);

            backButton.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);
        } else {
            titleBarLayout = (RelativeLayout) findView(R.id.relative_layout_title_bar);
            // In the non-deletable layout the title bar is made visible only for more than one
            // image; otherwise it keeps its layout visibility.
            if (imageUris.size() > 1) {
                titleBarLayout.setVisibility(View.VISIBLE);
            }
        }

        updatePageTitle();
    }

    private void updatePageTitle() {
        if (titleView != null) {
            // The index is shown one-based; for example, imageIndex 0 with three images shows
            // "1/3".
            String pageText = String.format(Locale.getDefault(), "%d/%d", imageIndex + 1, imageUris.size());
            titleView.setText(pageText);
        }
    }

    private void initViewPager() {

        viewPager = (HackProblematicViewPager) findView(R.id.view_pager);
        // The adapter receives the identity hash and the same list object that deleteCurrentImage
        // later edits.
        viewPager.setAdapter(new SketchPagerAdapter(getIdentityHash(), imageUris));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the shared index current so that delete, save and share all act on the
                // visible page.
                imageIndex = position;
                updatePageTitle();
                refreshIndexDots();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the listener is added so that the start page from the arguments is applied.
        viewPager.setCurrentItem(imageIndex);
    }

    private void initBottomControls() {

        // Deletable mode shows dots instead of the save button; the share button depends only on
        // the shareable flag.
        if (deletable) {
            indexDotsLayout = (LinearLayout) findView(R.id.linear_layout_index_dots);
            refreshIndexDots();
        } else {
            downloadButton = (ImageView) findView(R.id.image_view_download);
            downloadButton.setOnClickListener(clickListener);
        }

        if (shareable) {
            shareButton = (ImageView) findView(R.id.image_view_share);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Rebuilds every dot on each call; in non-deletable mode the layout is null, so the call does
     * nothing. For example, three images with imageIndex 1 yield three dots with the middle one
     * selected.
     */
    private void refreshIndexDots() {

        if (indexDotsLayout != null) {

            indexDotsLayout.removeAllViews();

            for (int i = 0; i < imageUris.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.drawable.post_image_whitedot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                params.rightMargin = params.leftMargin = indicatorPadding;

                // 当前页面的点要标为选中状态
                imageView.setSelected(i == imageIndex);

                indexDotsLayout.addView(imageView, params);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Suspended on resume and on show, and resumed on pause and on hide, so the player entry
        // is only hidden while the viewer is in front.
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        PlayerEntryController.getInstance().resume();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    public void onPause() {
        super.onPause();

        PlayerEntryController.getInstance().resume();
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();

        titleBarLayout = null;
        backButton = null;
        titleView = null;
        viewPager = null;
        deleteButton = null;
        downloadButton = null;
        shareButton = null;
        indexDotsLayout = null;

        shareImageStub = null;
        avatarView = null;
        nickNameView = null;
        contentTitleView = null;
        contentAuthorView = null;
        shareImageView = null;
        shareScrollView = null;
        qrDescriptionView = null;
        qrCodeView = null;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (deletable) {
            RxBus.post(new PageImages(sourcePageId, imageUris));
        }
    }

    @Override
    public int[] getSlideAnimations() {

        return animResIds;
    }

    // 点击事件
    private final GKOnClickListener clickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(final int viewId, View v) {
            switch (viewId) {
                case R.id.image_view_back:
                    goBack();
                    break;

                case R.id.image_view_delete:
                    deleteCurrentImage();
                    break;

                case R.id.image_view_download:
                    saveImageToAlbum();
                    break;

                case R.id.image_view_share:
                    showShareDialog();
                    break;

                default:
                    break;
            }
        }

        // 删除当前图片
        private void deleteCurrentImage() {

            // The bounds check guards the removal against an index that no longer fits the list.
            if (imageIndex < imageUris.size()) {
                imageUris.remove(imageIndex);

                // Deleting the last remaining image closes the viewer instead of showing an empty
                // pager; for example, deleting at index 0 of three images leaves two, and the
                // title reads "1/2".
                if (imageUris.isEmpty()) {
                    goBack();
                } else {
                    if (viewPager != null) {
                        PagerAdapter adapter = viewPager.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            // 更新页码显示
                            updatePageTitle();
                            refreshIndexDots();
                        }
                    }
                }
            }
        }
    };

    /**
     * Inflates the share layout only once; later calls reuse its views and just reload the current
     * image, whose load completion starts the QR and screenshot chain.
     */
    private void showShareImageLayout() {

        if (shareImageStub == null) {
            shareImageStub = (ViewStub) findView(R.id.view_stub);
            shareImageStub.inflate();

            shareScrollView = (ScrollView) findView(R.id.scroll_view_share_image);
            avatarView = (ImageView) findView(R.id.image_view_avatar);
            nickNameView = (TextView) findView(R.id.text_view_share_nick_name);
            shareImageView = (SketchImageView) findView(R.id.image_view_share_image);
            contentTitleView = (TextView) findView(R.id.text_view_content_title);
            contentAuthorView = (TextView) findView(R.id.text_view_content_author);
            qrCodeView = (ImageView) findView(R.id.image_view_qr_code);
            qrDescriptionView = (TextView) findView(R.id.text_view_qr_code_description);

            // 当图片被加载后，需要通知其接着进行下一步操作
            ImageViewerHelper.setupDisplayListener(shareImageView, new EmptyImageCallback() {
                @Override
                public void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs) {

                    RxBus.post(new PositionHolder(getIdentityHash()));
                }
            });

            // The corner radius is half the avatar size, which makes the avatar round; for
            // example, an 80-pixel avatar uses a radius of 40.
            ImageLoader.getInstance().displayImage(getUserAvatarUrl(), avatarView,
                    ImageUtils.roundedOptions(getResources().getDimensionPixelSize(R.dimen.share_column_flag_fragment_avatar) / 2,
                            R.drawable.default_share_avatar));

            nickNameView.setText(String.format(Locale.getDefault(), "%s  分享了一张图片", getUserNickName()));
            contentTitleView.setText(contentTitle);
            contentAuthorView.setText(contentAuthor);

            // Runs before the first image load so that the image is laid out at full screen width
            // for the screenshot.
            adjustShareImageSize();

            updateQrDescription();
        }

        if (shareImageView != null) {
            // Loads the image at the current index, decoding its URI string first.
            ImageViewerHelper.loadImage(Uri.decode(imageUris.get(imageIndex).toString()), shareImageView, true);
        }
    }

    private void adjustShareImageSize() {

        // The width is fixed to the screen, the height wraps the content and the max height is
        // unbounded, so a tall image keeps its full height in the captured share image.
        int screenWidth = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = shareImageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareImageView.setLayoutParams(layoutParams);
        shareImageView.setMaxWidth(screenWidth);
        shareImageView.setMaxHeight(Integer.MAX_VALUE);
    }

    private void updateQrDescription() {

        String textString = null;
        // A null category is treated as empty; any category not listed leaves the text null, which
        // renders as an empty view.
        switch (category == null ? "" : category) {
            case "column_article":
            case "column_exercise":
            case "column_lesson":
            case "column_discuss":
            case "class_article":
            case "class_lesson":
            case "topline":
            case "course_lecture":
            case "course_post":
                textString = "扫码看文章";
                break;
            case "speech":
                textString = "扫码听小讲";
                break;
        }
        qrDescriptionView.setText(textString);
    }

    private void showShareDialog() {

        // Passing the identity hash lets the dialog's ShareImageAction be matched back to this
        // viewer.
        ShareImageDialogFragment
                .newInstance(getIdentityHash())
                .setTracker(referrerTracker)
                .show(ImageViewerFragment.class.getSimpleName());
    }

    private void prepareShareImage() {

        // The chain runs shorten URL, then build the QR code, then add the logo, then set the QR
        // views, then screenshot, then share; each step feeds the next, and the whole chain is
        // bound to the lifecycle.
        addSubscription(bindLifecycle(ShortUrlManager.shortenUrl(buildShareUrl())
                .flatMap(new Func1<String, Observable<BitmapDrawable>>() {
                    @Override
                    public Observable<BitmapDrawable> call(String urlString) {
                        return QrCodeUtils.createQrCodeAsync(urlString);
                    }
                }))
                .flatMap(new Func1<BitmapDrawable, Observable<Pair<BitmapDrawable, Bitmap>>>() {
                    @Override
                    public Observable<Pair<BitmapDrawable, Bitmap>> call(final BitmapDrawable bitmapDrawable) {
                        // The logo is scaled to one fifth of the QR view's size; for example, a
                        // 300-by-300 view gets a 60-by-60 logo. A null QR code yields a pair of
                        // nulls, which the later filter drops.
                        if (bitmapDrawable != null) {
                            Bitmap scaledBitmap = ImageUtils
                                    .scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_share),
                                            qrCodeView.getWidth() / 5, qrCodeView.getHeight() / 5);
                            if (scaledBitmap != null) {
                                return Observable.just(new Pair<>(bitmapDrawable, scaledBitmap));
                            } else {
                                return Observable.just(new Pair<BitmapDrawable, Bitmap>(bitmapDrawable, null));
                            }
                        } else {
                            return Observable.just(new Pair<BitmapDrawable, Bitmap>(null, null));
                        }
                    }
                })
                .doOnNext(new Action1<Pair<BitmapDrawable, Bitmap>>() {
                    @Override
                    public void call(Pair<BitmapDrawable, Bitmap> pair) {
                        // The QR code becomes the view background and the logo its image content,
                        // set before the screenshot step so that both appear in the capture.
                        qrCodeView.setBackground(pair.getFirst());
                        qrCodeView.setImageBitmap(pair.getSecond());
                    }
                })
                .flatMap(new Func1<Pair<BitmapDrawable, Bitmap>, Observable<Triple<BitmapDrawable, Bitmap, Bitmap>>>() {
                    @Override
                    public Observable<Triple<BitmapDrawable, Bitmap, Bitmap>> call(final Pair<BitmapDrawable, Bitmap> pair) {
                        // Captures the whole share scroll view after the QR code is in place and
                        // carries the earlier pair along into a triple.
                        return ScreenshotHelper.captureBitmapAsync(shareScrollView)
                                .map(new Func1<Bitmap, Triple<BitmapDrawable, Bitmap, Bitmap>>() {
                                    @Override
                                    public Triple<BitmapDrawable, Bitmap, Bitmap> call(Bitmap shareImageBitmap) {
                                        return new Triple<>(pair.getFirst(), pair.getSecond(), shareImageBitmap);
                                    }
                                });
                    }
                })
                .filter(new Func1<Triple<BitmapDrawable, Bitmap, Bitmap>, Boolean>() {
                    @Override
                    public Boolean call(Triple<BitmapDrawable, Bitmap, Bitmap> triple) {
                        // Any missing part, whether QR code, logo or screenshot, stops the chain
                        // silently, and nothing is shared.
                        return triple != null && triple.getFirst() != null &&
                                triple.getSecond() != null && triple.getThird() != null;
                    }
                })
                .subscribe(new Action1<Triple<BitmapDrawable, Bitmap, Bitmap>>() {
                    @Override
                    public void call(Triple<BitmapDrawable, Bitmap, Bitmap> triple) {
                        // Shares only the screenshot, using the channel and scene stored from the
                        // ShareImageAction.
                        ShareImageHelper.getInstance()
                                .attachFragment(ImageViewerFragment.this)
                                .shareBitmap(shareChannel, triple.getThird(), shareScene);
                    }
                }, new IgnoreThrowableAction()));
    }

    private String buildShareUrl() {

        // The share key goes in first, so the tracking tag uses "&" when a share key already added
        // "?"; for example, a column_article URL ending in "?share_key=k" gets "&utm_source=…".
        String urlString = buildContentUrl();
        urlString = appendShareKey(urlString);
        // Channels other than these three get no tracking tag.
        switch (shareChannel) {
            case WECHAT_TIMELINE:
                urlString += (!urlString.contains("?") ? "?" : "&") + "utm_source=image_android&utm_term=timeline";
                break;
            case WECHAT_MESSAGE:
                urlString += (!urlString.contains("?") ? "?" : "&") + "utm_source=image_android&utm_term=message";
                break;
            case SINA_WEIBO:
                urlString += (!urlString.contains("?") ? "?" : "&") + "utm_source=image_android&utm_term=weibo";
                break;
        }
        return urlString;
    }

    private String buildContentUrl() {

        String urlString = "";
        switch (category) {
            case "column_article":
            case "column_exercise":
            case "column_lesson":
            case "column_discuss":
                urlString = "http://" + HeaderRetrofitClient.getInstance().getHost() + "/column/" + category + "/";
                break;
            case "class_article":
                urlString = "http://" + HeaderRetrofitClient.getInstance().getHost() + "/class/" + productId + "/blackboard/";
                break;
            case "class_lesson":
                urlString = "http://" + HeaderRetrofitClient.getInstance().getHost() + "/class/" + productId + "/lesson/";
                break;
            case "speech":
                urlString = "http://" + HeaderRetrofitClient.getInstance().getHost() + "/" + category + "/";
                break;
            case "course_lecture":
            case "course_post":
                // Only the course categories use https.
                urlString = "https://" + HeaderRetrofitClient.getInstance().getHost() + "/coursera/" + productId + "/" + category + "/";
                break;
            case "topline":
                urlString = "http://" + HeaderRetrofitClient.getInstance().getHost() + "/" + category + "/";
        }
        urlString += contentId;
        return urlString;
    }

    private String appendShareKey(String url) {

        // Starts the query string with "?", which buildShareUrl checks for when adding its own
        // parameters.
        if ("column_article".equals(category) || "column_lesson".equals(category)) {
            url += "?share_key=" + shareKey;
        }
        return url;
    }

    private void saveImageToAlbum() {

        // The file name is the part of the URI after ".com/" with ".jpg" appended, placed in
        // IMAGE_DIR; for example, a tail of "img/p1" becomes IMAGE_DIR plus "img/p1.jpg".
        int imageFileNameIndex = imageUris.get(imageIndex).toString().indexOf(".com/") + 5;
        String filePath = AppDirectories.IMAGE_DIR + imageUris.get(imageIndex).toString().substring(imageFileNameIndex) + ".jpg";

        // Results are observed on the main thread because both the error and the success paths
        // show toasts.
        DownloadHelper.downloadFile(imageUris.get(imageIndex).toString(), filePath)
                .observeOn(AndroidSchedulers.mainThread())
                .<File>doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        Toast.makeText(getContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                })
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {

                        Context context = getContext();
                        if (file != null && context != null) {
                            // The media scanner broadcast makes the saved file show up in the
                            // gallery; it is skipped if the fragment has lost its context.
                            context.sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            Toast.makeText(getContext(), "图片已保存至相册", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new IgnoreThrowableAction());
    }

    private String getUserAvatarUrl() {

        try {
            // Any failure while reading the account yields an empty avatar URL, which leaves the
            // avatar to the image loader's default drawable.
            return AccountManager.getInstance().getAccount().getAvatarUrl();
        } catch (Exception e) {
            return "";
        }
    }

    private String getUserNickName() {

        try {
            // Any failure while reading the account falls back to a fixed default nickname for the
            // share caption.
            return AccountManager.getInstance().getAccount().getNickName();
        } catch (Exception e) {
            return "青木学堂用户";
        }
    }
}
