/*
 * Fills the album page header, a cover image and a line with the episode count, from the album
 * data held in a SpeechAlbumInfo. bind looks up both views through the fragment and sets the bound
 * flag. refresh does nothing until bind has succeeded. unbind drops the view references, so
 * refreshes are skipped until the next bind.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.network.model.AlbumDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Locale;

public final class AlbumHeaderPresenter extends SwipeRefreshListPresenter {

    private final SpeechAlbumInfo album;
    /**
     * True only after bind found a fragment; refresh relies on it so that it never touches the
     * null view fields.
     */
    private boolean bound;
    private ImageView coverImage;
    private TextView albumInfoText;
    private final DisplayImageOptions coverOptions;
    private final DisplayImageOptions coverOptionsRounded;

    /**
     * The weak reference is read once here; bind later treats a null getFragment result as not
     * bound.
     */
    public AlbumHeaderPresenter(WeakReference<? extends FDSwipeRefreshListFragment> fragment, SpeechAlbumInfo speechAlbumInfo) {
        super(fragment.get());
        this.album = speechAlbumInfo;
        // Both option sets share the placeholder: coverOptions is used the first time a cover is
        // shown in this view, coverOptionsRounded on every refresh after that.
        coverOptions = ImageUtils.fadeInOptions(R.drawable.image_place_holder_1688_1080);
        coverOptionsRounded = ImageUtils.plainOptions(R.drawable.image_place_holder_1688_1080);
    }

    public void bind() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            coverImage = (ImageView) fragment.findView(R.id.iv_top_img);
            albumInfoText = (TextView) fragment.findView(R.id.tv_speech_album_info);
            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbind() {
        coverImage = null;
        albumInfoText = null;
        bound = false;
    }

    public void refresh() {
        if (!bound) {
            return;
        }
        String url;
        AlbumDetail ad = album.getAlbumWithItems();
        // With no album detail yet, neither view is changed and whatever was shown before stays.
        if (ad != null) {
            url = ad.getCoverImage();
            if (!TextUtils.isEmpty(url)) {
                // The tag marks the first load; later refreshes use the second options
                if (coverImage.getTag() == null) {
                    coverImage.setTag(url);
                    ImageLoader.getInstance().displayImage(url, coverImage, coverOptions);
                }
               else {
                    ImageLoader.getInstance().displayImage(url, coverImage, coverOptionsRounded);
                }
            } else {
                // An empty cover URL shows a flat color instead of starting a load.
                coverImage.setImageResource(R.color.color_f5f5f5);
            }
            // The local is reused for the info text; for example, 12 items formats to "12期系列小讲".
            url = String.format(Locale.getDefault(), "%d期系列小讲", ad.getItemsCount());
            albumInfoText.setText(url);
        }
    }

}
