/*
 * Binds a tag's intro card: its icon, three selling points and a publish button that opens the
 * question form filled from the tag's settings. When the tag has no settings, bind returns before
 * touching any view, so a reused holder keeps its previous icon, texts and listener. Publishing
 * goes through ensureMobileBound, which may open the bind-mobile screen instead.
 */
package com.veltadex.fanta.feature.recourse.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model3.Tag;
import com.veltadex.api.model3.TagSettings;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.login.view.fragment.BindMobileFragment;
import com.veltadex.fanta.feature.recourse.view.fragment.PublishRecourseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecourseTagViewHolder extends BaseRecyclerHolder {

    private final ImageView tagIcon;
    private final TextView point1Text;
    private final TextView point2Text;
    private final TextView point3Text;
    private final TextView publishButton;

    private final DisplayImageOptions placeholderOptions;

    public RecourseTagViewHolder(View itemView) {
        super(itemView);

        tagIcon = findView(R.id.iv_tag_icon);
        point1Text = findView(R.id.tv_point_1);
        point2Text = findView(R.id.tv_point_2);
        point3Text = findView(R.id.tv_point_3);
        publishButton = findView(R.id.tv_btn_publish);

        // One placeholder option set per holder, used while the icon loads.
        placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_216_216);
    }

    public void bind(@NonNull final Tag tag) {
        final TagSettings settings = tag.getSettings();
        if (settings == null) {
            return;
        }
        String iconUrl = settings.getIcon();
        // An empty URL clears the image so that a reused holder does not show another tag's icon.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().displayImage(iconUrl, tagIcon, placeholderOptions);
        } else {
            tagIcon.setImageBitmap(null);
        }
        List<String> texts = settings.getValuePoints();
        // Fewer than three points leaves all three texts unchanged; points beyond the third are
        // ignored.
        if (!ListUtils.isEmpty(texts) && texts.size() >= 3) {
            point1Text.setText(texts.get(0));
            point2Text.setText(texts.get(1));
            point3Text.setText(texts.get(2));
        }
        // The listener keeps the tag and settings from this bind, so a click uses those values
        // even if they change later.
        publishButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (ensureMobileBound()) {
                    // A tag with an empty id makes the button do nothing.
                    if (!TextUtils.isEmpty(tag.getId())) {
                        // The form gets the tag's placeholder, content length, offer, anonymous
                        // default, disclaimer and name, plus the source "mentor_fast".
                        PublishRecourseFragment.newInstance(tag.getId(), settings.getInputPlaceholder(), settings.getContentLength(), settings.getOffer(), settings.getIsDefaultAnonymous(), settings.getDisclaimer(), tag.getName(), "mentor_fast",null).postEventWithoutContext();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when checkLoggedIn passes and hasPassword is false; when hasPassword is
     * true it posts the bind-mobile screen with source "tag_recourse_list" and returns false.
     */
    private boolean ensureMobileBound() {
        if (!AccountManager.getInstance().checkLoggedIn()) {
            return false;
        }
        if (AccountManager.getInstance().hasPassword()) {
            BindMobileFragment
                    .newInstance("tag_recourse_list", null)
                    .postEventWithoutContext();
            return false;
        } else {
            return true;
        }
    }
}
