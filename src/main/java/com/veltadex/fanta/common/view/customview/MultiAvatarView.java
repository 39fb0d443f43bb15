/*
 * Shows one to nine avatar images by inflating a layout matched to the count and loading each URL
 * into the matching slot with Universal Image Loader. The three setters take strings, UserInfo or
 * UserSummary lists and share one flow. They cap the count at nine, inflate again only when it
 * differs from the size of urls, replace urls, then call loadAvatars. So urls tracks which layout
 * is inflated, and a null or empty list brings back the single-slot layout without loading
 * anything.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltadex.network.model.UserInfo;
import com.veltadex.api.model4.UserSummary;
import com.veltadex.fanta.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MultiAvatarView extends FrameLayout {

    /**
     * URLs on display. The size equals the slot count of the inflated layout, or 0 while the
     * initial single-slot layout shows nothing.
     */
    private final List<String> urls = new ArrayList<>(9);
    /**
     * avatarIds[i] is the image id of slot i, and layoutIds[n - 1] is the layout for n avatars.
     * Each layout for N avatars must hold avatar1 through avatarN, or loadAvatars finds no view
     * for a slot.
     */
    private final List<Integer> avatarIds = new ArrayList<>(9);
    private final List<Integer> layoutIds = new ArrayList<>(9);
    private DisplayImageOptions displayOptions;

    public MultiAvatarView(@NonNull Context context) {
        super(context);
        init();
    }

    public MultiAvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiAvatarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both tables are filled in order because they are indexed by position. The one-slot layout is
     * inflated so the view has content before any setter runs. The options show the default
     * drawable while loading, for an empty URI and on failure, and cache in memory and on disk.
     */
    private void init() {
        avatarIds.add(R.id.avatar1);
        avatarIds.add(R.id.avatar2);
        avatarIds.add(R.id.avatar3);

        avatarIds.add(R.id.avatar4);
        avatarIds.add(R.id.avatar5);
        avatarIds.add(R.id.avatar6);

        avatarIds.add(R.id.avatar7);
        avatarIds.add(R.id.avatar8);
        avatarIds.add(R.id.avatar9);

        layoutIds.add(R.layout.view_multi_avatar_1);
        layoutIds.add(R.layout.view_multi_avatar_2);
        layoutIds.add(R.layout.view_multi_avatar_3);

        layoutIds.add(R.layout.view_multi_avatar_4);
        layoutIds.add(R.layout.view_multi_avatar_5);
        layoutIds.add(R.layout.view_multi_avatar_6);

        layoutIds.add(R.layout.view_multi_avatar_7);
        layoutIds.add(R.layout.view_multi_avatar_8);
        layoutIds.add(R.layout.view_multi_avatar_9);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imagedefault)
                .showImageForEmptyUri(R.drawable.imagedefault)
                .showImageOnFail(R.drawable.imagedefault)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        LayoutInflater.from(getContext()).inflate(layoutIds.get(0), this, true);
    }

    /**
     * 设置头像地址列表，并加载头像
     */
    public void setUriList(List<String> users) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The layout is only reset when something was shown. An already empty view stays as it is.
        if (users == null || users.isEmpty()) {
            if (!urls.isEmpty()) {
                urls.clear();
                removeAllViews();
                inflater.inflate(layoutIds.get(0), this, true);
            }
        } else {
            // Example: 12 users give size 9, so layoutIds.get(8), the nine-slot layout, and only
            // the first nine URLs are kept. An unchanged count keeps the current views and just
            // reloads the images.
            int size = Math.min(users.size(), 9);
            if (urls.size() != size) {
                removeAllViews();
                inflater.inflate(layoutIds.get(size - 1), this, true);
            }

            urls.clear();
            for (int i = 0; i < users.size() && i < 9; i++) {
                urls.add(users.get(i));
            }

            loadAvatars();
        }
    }

    /**
     * Same flow as setUriList, taking each URL from the account's getAvatar.
     */
    public void setAccountList(List<UserInfo> accounts) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (accounts == null || accounts.isEmpty()) {
            if (!urls.isEmpty()) {
                urls.clear();
                removeAllViews();
                inflater.inflate(layoutIds.get(0), this, true);
            }
        } else {
            int size = Math.min(accounts.size(), 9);
            if (urls.size() != size) {
                removeAllViews();
                inflater.inflate(layoutIds.get(size - 1), this, true);
            }

            urls.clear();
            for (int i = 0; i < accounts.size() && i < 9; i++) {
                urls.add(accounts.get(i).getAvatar());
            }

            loadAvatars();
        }
    }

    /**
     * Same flow as setUriList, taking each URL from the summary's getAvatar.
     */
    public void setAccountV1List(List<UserSummary> accountV1List) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (accountV1List == null || accountV1List.isEmpty()) {
            if (!urls.isEmpty()) {
                urls.clear();
                removeAllViews();
                inflater.inflate(layoutIds.get(0), this, true);
            }
        } else {
            int size = Math.min(accountV1List.size(), 9);
            if (urls.size() != size) {
                removeAllViews();
                inflater.inflate(layoutIds.get(size - 1), this, true);
            }

            urls.clear();
            for (int i = 0; i < accountV1List.size() && i < 9; i++) {
                urls.add(accountV1List.get(i).getAvatar());
            }

            loadAvatars();
        }
    }

    /**
     * Slot i gets urls[i]. findViewById finds the slot only because the inflated layout was chosen
     * from the same count.
     */
    private void loadAvatars() {
        if (!urls.isEmpty()) {
            for (int i = 0, length = urls.size(); i < length; i++) {
                String url = urls.get(i);
                ImageView avatar = (ImageView) findViewById(avatarIds.get(i));
                ImageLoader.getInstance().displayImage(url, avatar, displayOptions);
            }
        }
    }
}
