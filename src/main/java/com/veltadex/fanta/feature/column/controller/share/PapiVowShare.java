/*
 * Draws a pledge image for one column off screen and shares it to a WeChat chat, the WeChat
 * timeline or Weibo. It acts as a presenter tied to a fragment. In the constructor it subscribes
 * to several RxBus event types, bound to the fragment's lifecycle. Each event is kept only when
 * its value matches this instance's id, so several instances can run side by side. A matching
 * event sets the channel and calls refresh(). refresh() inflates the layout and fills in text,
 * then runs an async chain: presenter avatar, sharer avatar, QR code, capture, dispatch. Any
 * failed step shows a failure toast and ends the chain.
 */
package com.veltadex.fanta.feature.column.controller.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.event.IdLabelPair;
import com.veltadex.fanta.common.util.QrCodeUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.column.model.event.CommentCountEvent;
import com.veltadex.fanta.feature.column.model.event.CountChangedEvent;
import com.veltadex.fanta.feature.column.model.event.IndexEvent;
import com.veltadex.fanta.feature.column.model.event.PositionChangedEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.column.view.dialogfragment.SharePapiDialog;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.weibo.share.WeiboShareHelper;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weixin.view.share.WeixinImageSharer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * papi酱【不设限青年研究所】宣誓图分享
 */
public final class PapiVowShare extends FragmentPresenter {
    /**
     * Supplies the column id, category id and column title for the dialog, the text, the QR link
     * and the cache file name.
     */
    private final ColumnModel column;

    // 分享图布局
    private ConstraintLayout vowLayout;
    private ImageView presenterAvatar;
    private TextView presenterName;
    private TextView presenterVoice;
    private ImageView sharerAvatar;
    private TextView sharerVoice;
    private TextView pledgeText;
    private ImageView qrImage;
    private TextView copyrightText;
    /**
     * Set by the event handlers just before refresh() and read only at the end of the async chain
     * in captureAndShare. A newer event that arrives before the chain finishes changes where the
     * pending image goes.
     */
    private ShareChannel shareChannel;

    public PapiVowShare(@NonNull FDFragment fragment, @NonNull ColumnModel column) {
        super(fragment);
        this.column = column;
        // Subscriptions are made once, here. With no fragment attached at construction, this
        // instance never reacts to any event.
        subscribeEvents();
    }

    private void subscribeEvents() {
        FDFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(CommentCountEvent.class))
                    .filter(new rx.functions.Func1<CommentCountEvent, Boolean>() {
                        @Override
                        public Boolean call(CommentCountEvent event) {
                            // The match is against the inherited getFragmentPosition() rather than
                            // the share id. A match opens the dialog instead of starting a share.
                            return getFragmentPosition() == event.getCommentCount();
                        }
                    }).subscribe(new rx.functions.Action1<CommentCountEvent>() {
                        @Override
                        public void call(CommentCountEvent event) {
                            showShareDialog();
                        }
                    }, new IgnoreThrowableAction()));

            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(IndexEvent.class))
                    .filter(new rx.functions.Func1<IndexEvent, Boolean>() {
                        @Override
                        public Boolean call(IndexEvent event) {
                            // Picks the WeChat chat channel and rebuilds the image; the error
                            // handler keeps the context held when the subscription was made.
                            return getShareId() == event.getIndex();
                        }
                    }).subscribe(new rx.functions.Action1<IndexEvent>() {
                        @Override
                        public void call(IndexEvent event) {
                            shareChannel = ShareChannel.WX;
                            refresh();
                        }
                    }, new ToastHttpErrorHandler(getContext())));

            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(CountChangedEvent.class))
                    .filter(new rx.functions.Func1<CountChangedEvent, Boolean>() {
                        @Override
                        public Boolean call(CountChangedEvent event) {
                            // Picks the WeChat timeline channel for the rebuilt image.
                            return getShareId() == event.getCount();
                        }
                    }).subscribe(new rx.functions.Action1<CountChangedEvent>() {
                        @Override
                        public void call(CountChangedEvent event) {
                            shareChannel = ShareChannel.TIMELINE;
                            refresh();
                        }
                    }, new ToastHttpErrorHandler(getContext())));

            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(PositionChangedEvent.class))
                    .filter(new rx.functions.Func1<PositionChangedEvent, Boolean>() {
                        @Override
                        public Boolean call(PositionChangedEvent event) {
                            // Picks the Weibo channel for the rebuilt image.
                            return getShareId() == event.getPosition();
                        }
                    }).subscribe(new rx.functions.Action1<PositionChangedEvent>() {
                        @Override
                        public void call(PositionChangedEvent event) {
                            shareChannel = ShareChannel.WB;
                            refresh();
                        }
                    }, new ToastHttpErrorHandler(getContext())));

            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(IdLabelPair.class))
                    .filter(new rx.functions.Func1<IdLabelPair, Boolean>() {
                        @Override
                        public Boolean call(IdLabelPair event) {
                            // Lets other components show a toast for this instance by posting its
                            // share id together with a label.
                            return getShareId() == event.getSerial();
                        }
                    }).subscribe(new rx.functions.Action1<IdLabelPair>() {
                        @Override
                        public void call(IdLabelPair event) {
                            showToast(event.getLabel());
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    public boolean shouldShowShareView() {
        String s = column.getColumnId();
        // isEmpty is checked first, so a null column id is never compared. All three conditions
        // must hold, including that the shared-preference flag has not been set yet.
        return !TextUtils.isEmpty(s)
                && s.equals(OnlineConfigStore.getFlashingColumnId())
                && !SharedPrefs.getInstance().getBoolean("has_shown_papi_share_view");
    }

    public void showShareDialog() {
        // The share id sent with the dialog event is the value that the filters above compare
        // against. The flag is written afterwards, so shouldShowShareView returns false from then
        // on.
        SharePapiDialog.newInstance(column.getCategoryId(), getShareId()).postDefaultEvent();
        SharedPrefs.getInstance().putBoolean("has_shown_papi_share_view", true);
    }

    /**
     * 分享区分不同实例使用
     */
    private int getShareId() {
        // Uses the object's hash code, which normally differs between instances but is not
        // guaranteed to be unique.
        return hashCode();
    }

    /**
     * 重建分享图布局并填充内容
     */
    private void refresh() {
        // inflateLayout must run first because bindText writes into the view fields it sets. Each
        // call throws away the previous view tree.
        inflateLayout();
        bindText();
    }

    private void showShareFailure() {
        showToast("分享失败");
    }

    private String buildUrl(String path) {
        String host = OnlineConfigStore.getWeiboShareHost();
        return "http://" + host + path;
    }

    private String buildShareText(String name) {
        String channel = "utm_source=oath_share&from=android_app";
        String shareUrl = buildUrl("/column/" + column.getColumnId())
                + "?"
                + channel;
        String p = "#与papi酱一起宣誓#";
        // The link sits inside the bracketed institute name, just before the closing bracket.
        return p + "我是" + name + ", "
                + "我志愿加入papi酱的【不设限青年研究所"
                + shareUrl
                + "】并庄严宣誓";
    }

    /**
     * 分享图片文件
     */
    private void shareImageFile(String url) {
        FDFragment fragment = getFragment();
        if (fragment != null) {
            // Passes a file path rather than a bitmap; with no fragment attached nothing is shared
            // and no toast appears.
            WeixinImageSharer.share(fragment, url);
        }
    }

    /**
     * 保存bitmap到缓存文件
     */
    private File saveBitmapToCache(String columnId, Bitmap bitmap) {
        // One file per column id in the external cache directory. An existing file must be deleted
        // first, and if that fails the method returns null.
        File cache = new File(getActivity().getExternalCacheDir() + "/" + columnId + ".jpg");
        if (cache.exists() && !cache.delete()) {
            return null;
        }
        try {
            FileOutputStream out = new FileOutputStream(cache);
            // Writes the bitmap as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            DebugLog.debugTag(Exception.class.getSimpleName(), e.getMessage());
            return null;
        }
        return cache;
    }

    private Context getContext() {
        FDFragment fragment = getFragment();
        if (fragment != null) {
            return fragment.getContext();
        }
        // Null when no fragment is attached; loadQrImage checks for this before going on.
        return null;
    }

    private void inflateLayout() {
        // With a null parent, the view is never attached to a window; captureAndShare gives it its
        // size by hand.
        vowLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_img_vow, null);
        presenterAvatar = (ImageView) vowLayout.findViewById(R.id.iv_presenter_avatar);
        presenterName = (TextView) vowLayout.findViewById(R.id.tv_presenter_name);
        presenterVoice = (TextView) vowLayout.findViewById(R.id.tv_presenter_voice);
        sharerAvatar = (ImageView) vowLayout.findViewById(R.id.iv_sharer_avatar);
        sharerVoice = (TextView) vowLayout.findViewById(R.id.tv_sharer_voice);
        pledgeText = (TextView) vowLayout.findViewById(R.id.tv_pledge);
        qrImage = (ImageView) vowLayout.findViewById(R.id.iv_qr_image);
        copyrightText = (TextView) vowLayout.findViewById(R.id.tv_copyright);
    }

    private void bindText() {
        presenterName.setText(column.getColumnTitle());
        presenterVoice.setText("既然来了，跟我宣个誓吧？");
        pledgeText.setText(
                    "我誓死维护\n" +
                    "大龄女性保持不羁和单身的权利！\n" +
                    "\n" +
                    "我誓死维护\n" +
                    "直男也可以很爱美的权利！\n" +
                    "\n" +
                    "我誓死维护\n" +
                    "30岁活得有趣但不稳重不成功的权利！");
        copyrightText.setText("我誓死维护你认同上述每句话,\n" +
                "却不扫码加入我们的权利！");
        Expert expert = AccountManager.getInstance().getAccount();
        if (expert != null) {
            String name = expert.getNickname();
            // A null nickname ends the method without a toast and without starting the image
            // chain.
            if (name == null) {
                return;
            }
            // Names over 5 chars keep 5 chars plus "...", e.g. "abcdefg" becomes "abcde...". A
            // 5-char name is shown whole.
            if (name.length() > 5) {
                name = name.substring(0, 5) + "...";
            }
            sharerVoice.setText(String.format("我是%s,我志愿加入\npapi酱的【不设限青年研究所】\n并庄严宣誓", name));
            // Starts the async chain; each stage starts the next only from its completion
            // callback.
            loadPresenterAvatar(column.getCategoryId());
        } else {
            // No logged-in account means no sharer text and no image, only the failure toast.
            showShareFailure();
        }
    }

    /**
     * 加载主讲人头像
     */
    private void loadPresenterAvatar(String url) {
        // Options are built for a size of 105. Completion moves on to the sharer avatar, and
        // failure or cancellation ends the chain with a toast.
        ImageLoader.getInstance().displayImage(url, presenterAvatar, ImageUtils.defaultAvatarOptions(105),
                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showShareFailure();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loadSharerAvatar();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showShareFailure();
            }
        });
    }

    /**
     * 加载分享者头像
     */
    private void loadSharerAvatar() {
        Expert expert = AccountManager.getInstance().getAccount();
        // A missing account or a null avatar URL ends the chain with the failure toast.
        String avatar = expert != null ? expert.getAvatar() : null;
        if (avatar != null) {
            ImageLoader.getInstance().displayImage(avatar, sharerAvatar, ImageUtils.defaultAvatarOptions(105),
                    new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    showShareFailure();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Both avatars are loaded at this point, so the QR code is the last piece
                    // before capture.
                    loadQrImage();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    showShareFailure();
                }
            });
        } else {
            showShareFailure();
        }
    }

    /**
     * 1.截图
     * 2.分享
     */
    private void captureAndShare() {
        // vowLayout is still null if refresh has never run.
        if (vowLayout == null) {
            showShareFailure();
            return;
        }
        // EXACTLY specs force a size of 1080 by 1650 whatever the layout params say. Laying out
        // from the origin makes the whole view fit the bitmap.
        final int measuredWidth = View.MeasureSpec.makeMeasureSpec(1080,
                View.MeasureSpec.EXACTLY);
        final int measuredHeight = View.MeasureSpec.makeMeasureSpec(1650,
                View.MeasureSpec.EXACTLY);
        vowLayout.measure(measuredWidth, measuredHeight);
        vowLayout.layout(0, 0, vowLayout.getMeasuredWidth(), vowLayout.getMeasuredHeight());

        // ARGB_4444 uses 2 bytes per pixel: 1080 × 1650 × 2 = 3,564,000 bytes, compared with
        // 7,128,000 for ARGB_8888.
        Bitmap vowBitmap = Bitmap.createBitmap(vowLayout.getMeasuredWidth(), vowLayout.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(vowBitmap);
        vowLayout.draw(canvas);

        String columnId;
        // Each channel takes the image differently. Weibo takes the bitmap plus text that needs a
        // nickname. A WeChat chat takes a JPEG file path. The timeline takes the bitmap directly.
        // The share id goes with each of them.
        switch (shareChannel) {
            case WB:
                Expert expert = AccountManager.getInstance().getAccount();
                String nickname = expert != null ? expert.getNickname() : null;
                if (TextUtils.isEmpty(nickname)) {
                    showShareFailure();
                    return;
                }
                String shareText = buildShareText(nickname);
                WeiboShareHelper.shareBitmap(shareText, vowBitmap, getShareId());
                break;
            case WX:
                columnId = column.getColumnId();
                if (TextUtils.isEmpty(columnId)) {
                    showShareFailure();
                    return;
                }
                // The cache file is named after the column id, so an empty id is refused before
                // the write.
                File shareFile = saveBitmapToCache(columnId, vowBitmap);
                if (shareFile != null) {
                    shareImageFile(shareFile.getAbsolutePath());
                } else {
                    showShareFailure();
                }
                break;
            case TIMELINE:
                WeixinHelper.getInstance().shareImage(vowBitmap, true, getShareId());
                break;
        }
    }

    /**
     * 生成二维码后截图分享
     */
    private void loadQrImage() {
        // Both the column id and the context are checked before the QR code is built, so a failure
        // never reaches the capture.
        String columnId = column.getColumnId();
        if (TextUtils.isEmpty(columnId)) {
            showShareFailure();
            return;
        }
        Context context = getContext();
        if (context == null) {
            showShareFailure();
            return;
        }
        String channel = "utm_source=oath_share&from=android_app";
        String ticket = buildUrl("/column/" + columnId)
                + "?" + channel;
        // The drawable must be set before captureAndShare, or the snapshot would have no QR code.
        // An error shows the throwable's message instead of the generic failure text.
        QrCodeUtils.createQrCodeAsync(ticket).subscribe(new rx.functions.Action1<BitmapDrawable>() {
            @Override
            public void call(BitmapDrawable path) {
                qrImage.setImageDrawable(path);
                captureAndShare();
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Chosen by the three event subscriptions; WX is a WeChat chat, TIMELINE the WeChat timeline,
     * WB Weibo.
     */
    private enum ShareChannel {
        WX,
        TIMELINE,
        WB
    }
}
