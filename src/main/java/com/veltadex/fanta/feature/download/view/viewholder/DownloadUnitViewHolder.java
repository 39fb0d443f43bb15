/*
 * Binds one downloaded-unit card: a cover image, the unit name and an info line of counts. A tap
 * opens a unit fragment chosen by the unit type. A long press opens the download popup with the
 * unit feed id and the position given at construction. Both handlers are set on every bind, so
 * each bind replaces the handlers left from the row's previous use.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;
import com.veltadex.fanta.feature.download.view.fragment.ColumnUnitFragment;
import com.veltadex.fanta.feature.download.view.fragment.CourseUnitFragment;
import com.veltadex.fanta.feature.download.view.fragment.CourseraUnitFragment;
import com.veltadex.fanta.feature.download.view.fragment.SmallClassUnitFragment;
import com.veltadex.fanta.feature.download.view.fragment.SpeechUnitFragment;
import com.veltadex.fanta.feature.download.view.utils.DownloadPopupHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class DownloadUnitViewHolder extends BaseRecyclerHolder {

    private final int position;

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView infoView;

    /**
     * Built once per holder in the constructor and reused for every image load, so binds do not
     * rebuild the options.
     */
    private final DisplayImageOptions placeHolderOptions;

    public DownloadUnitViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        imageView = (ImageView) itemView.findViewById(R.id.iv_img);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        infoView = (TextView) itemView.findViewById(R.id.tv_info);
        // 使用通用的默认占位图
        placeHolderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_204_204);
    }

    public void bind(UnitDownloadInfo info) {
        // bindImage
        ImageLoader.getInstance().displayImage(
                info.getUnitImage(),
                imageView,
                placeHolderOptions
        );
        // bindTitle
        titleView.setText(info.getUnitName());
        // bindInfoView
        StringBuilder builder = new StringBuilder();
        // The item-count template is a format string from resources, filled with the downloaded
        // count using the default locale.
        builder.append(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.downloaded_unit_info_item_count), info.getDownloadedCount()));
        int notPlayedCount = info.getNotPlayedCount();
        // The unplayed part is added after a full-width comma only when the count is above zero. 5
        // downloaded with 0 unplayed shows just the count text; 5 with 2 unplayed also appends the
        // second template filled with 2.
        if (notPlayedCount > 0) {
            builder.append("，");
            builder.append(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.downloaded_unit_info_un_played_count), notPlayedCount));
        }
        infoView.setText(builder.toString());
        // bindClickListeners
        final int unitType = info.getUnitType();
        final String unitFeedId = info.getUnitFeedId();
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int widgetId, View view) {
                // Unit types are compared as raw ints, and a type with no matching case makes the
                // tap do nothing.
                switch (unitType) {
                    case 16: {
                        SpeechUnitFragment.newInstance(unitFeedId).show();
                        break;
                    }
                    case 32: {
                        ColumnUnitFragment.newInstance(unitFeedId).show();
                        break;
                    }
                    case 48: {
                        CourseUnitFragment.newInstance(unitFeedId).show();
                        break;
                    }
                    case 64: {
                        SmallClassUnitFragment.newInstance(unitFeedId).show();
                        break;
                    }
                    case 80: {
                        CourseraUnitFragment.newInstance(unitFeedId).show();
                        break;
                    }
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Uses showDownloadPopup with the unit feed id, not the Alt variant that the item
                // rows use; returning true consumes the long press.
                DownloadPopupHelper.showDownloadPopup(view, position, unitFeedId);
                return true;
            }
        });
    }

}
