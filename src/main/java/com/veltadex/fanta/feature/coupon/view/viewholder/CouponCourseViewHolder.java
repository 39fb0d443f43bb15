/*
 * Renders one recommended course row in the coupon feature and sends a tap to the matching detail
 * screen. bind fills the cover image, title, price, period and lecturer line from a RecommendItem,
 * then records an exposure with the shared ReferrerTracker. Each value is read through a small
 * helper that returns an empty string or zero if the getter throws. A tap is dispatched on the
 * item's target type, either as an RxBus event or as a detail fragment posted without a context.
 */
package com.veltadex.fanta.feature.coupon.view.viewholder;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.coupon.api.model.CouponAuthor;
import com.veltadex.coupon.api.model.RecommendItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

/** 优惠券课程 */
public final class CouponCourseViewHolder
        extends BaseRecyclerHolder {

    /**
     * Analytics context passed to ExposureEvents on every bind.
     */
    private final ReferrerTracker referrerTracker;

    private final ImageView imageView;
    /**
     * Built once per holder: loaded images are cropped to 65 by 65, using the given placeholder
     * drawable.
     */
    private final DisplayImageOptions placeholderOptions;
    private final TextView nameView;
    private final TextView authorView;
    private final TextView priceView;
    private final TextView periodView;

    public CouponCourseViewHolder(View iv, ReferrerTracker referrerTracker) {
        super(iv);
        this.referrerTracker = referrerTracker;

        imageView = (ImageView) findView(R.id.image_view_course_image);
        placeholderOptions = ImageUtils.aspectCropOptions(R.drawable.image_place_holder_306_306,
                65, 65);
        nameView = (TextView) findView(R.id.text_view_coursera_name);
        priceView = (TextView) findView(R.id.text_view_course_price);
        periodView = (TextView) findView(R.id.text_view_coursera_period);
        authorView = (TextView) findView(R.id.text_view_coursera_author_and_title);
    }

    @SuppressLint("DefaultLocale")
    public void bind(@NonNull final RecommendItem item) {
        String imageUrl = item.getImage();
        // An empty or null URL skips the loader and sets the placeholder directly. This replaces
        // any image left from the previous item in this recycled holder.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, placeholderOptions);
        } else {
            imageView.setImageResource(R.drawable.image_place_holder_306_306);
        }
        nameView.setText(courseName(item));
        // The price text is "¥" plus the formatPrice output and a trailing space, e.g. 1990 gives
        // "¥19.9 ".
        priceView.setText(String.format("¥%s ", formatPrice(item)));

        // The period gets a "/ " prefix when present; otherwise the view is cleared so a recycled
        // row does not keep the previous item's period.
        if (!TextUtils.isEmpty(period(item))) {
            periodView.setText(String.format("/ %s",period(item)));
        } else {
            periodView.setText("");
        }

        // A null author list clears the view; an empty one gives "" from formatAuthors.
        if (item.getAccounts() != null) {
            authorView.setText(formatAuthors(item.getAccounts()));
        } else {
            authorView.setText("");
        }
        ExposureEvents.trackView(itemView, referrerTracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // A null or unrecognised target type, or an empty target id, makes the tap do
                // nothing. "course" and "class" post a ShareEvent or ContentArgs on RxBus;
                // "column", "speech" and "speech_album" build their detail fragment and post it
                // without a context.
                if (item.getTargetType() != null) {
                    switch (item.getTargetType()) {
                        case "course":
                            if (!TextUtils.isEmpty(item.getTargetId())) {
                                RxBus.post(new ShareEvent(item.getTargetId(),null,null));
                            }
                            break;

                        case "column":
                            if (!TextUtils.isEmpty(item.getTargetId())) {
                            UnsubscribedColumnDetailFragment
                                    .newInstance(item.getTargetId(),
                                    true, null, null, null)
                                    .postEventWithoutContext();
                            }
                            break;

                        case "class":
                            if (!TextUtils.isEmpty(item.getTargetId())) {
                                RxBus.post(new ContentArgs(item.getTargetId(),null,null));
                            }
                            break;

                        case "speech":
                            if (!TextUtils.isEmpty(item.getTargetId())) {
                                SpeechDetailFragment.newInstance(item.getTargetId(),
                                        null, null, null)
                                        .postEventWithoutContext();
                            }
                            break;

                        case "speech_album":
                            if (!TextUtils.isEmpty(item.getTargetId())) {
                                SpeechAlbumDetailFragment
                                        .newInstance(item.getTargetId(),
                                                null, null, null)
                                        .postEventWithoutContext();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * One author gives "nickname | title", and two give both nicknames followed by "2人主讲". Three
     * or more show the first two nicknames and the total count, e.g. four authors give "A,B等4人主讲".
     * A null or empty list gives "".
     */
    private String formatAuthors(List<CouponAuthor> authors) {
        if (authors != null && !authors.isEmpty()) {
            if (authors.size() == 1) {
                return  authorName(authors.get(0)) + " | " + authorTitle(authors.get(0));
            } else if (authors.size() == 2) {
                return String
                        .format(Locale.getDefault(), "%s,%s2人主讲", authorName(authors.get(0)),
                                authorName(authors.get(1)));
            } else {
                return String
                        .format(Locale.getDefault(), "%s,%s等%d人主讲", authorName(authors.get(0)),
                                authorName(authors.get(1)), authors.size());
            }
        } else {
            return "";
        }

    }

    /**
     * Any exception from the getter, including one from a null author, becomes an empty string.
     */
    private String authorName(CouponAuthor author) {
        try {
            return author.getNickname();
        } catch (Exception ignored) {
            return "";
        }
    }

    private String authorTitle(CouponAuthor author) {
        try {
            return author.getTitle();
        } catch (Exception ignored) {
            return "";
        }
    }

    private String courseName(RecommendItem recommendItem) {
        try {
            return recommendItem.getTitle();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Falls back to 0 when the getter throws. A null price is passed on and handed to
     * IntUtils.valueOrZero in formatPrice.
     */
    private Integer coursePrice(RecommendItem recommendItem) {
        try {
            return recommendItem.getPrice();
        } catch (Exception ignored) {
            return 0;
        }
    }

    private String period(RecommendItem recommendItem) {
        try {
            return recommendItem.getPeriodZh();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Treats the price as hundredths and drops trailing zero decimals: 2000 gives "20", 1990 gives
     * "19.9" and 1999 gives "19.99". The default locale decides the decimal separator. Any
     * exception yields "".
     */
    private String formatPrice(RecommendItem recommendItem) {
        try {
            int oldPrice = IntUtils.valueOrZero(coursePrice(recommendItem));
            if (oldPrice % 100 == 0) {
                return String.valueOf(oldPrice / 100);
            } else if (oldPrice % 10 == 0) {
                return String
                        .format(Locale.getDefault(), "%.1f", ((float) oldPrice / (float) 100));
            } else {
                return String
                        .format(Locale.getDefault(), "%.2f", ((float) oldPrice / (float) 100));
            }
        } catch (Exception ignored) {
            return "";
        }
    }

}
