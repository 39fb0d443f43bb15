/*
 * Binds a speech card from three model types: the network Speech, the api Speech and a search
 * CourseItem. Each public entry resets the card on null. Otherwise it hides the arrow and album
 * label, builds the respondent line, and passes the image, promotion, title, new flag and duration
 * through bindCommon. It then wires the item click through bindClick. Title and respondent text
 * pass through SearchHighlighter before HTML rendering. A click opens the speech detail fragment,
 * and for two known sources it first records a Testin event.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.AccountSummary;
import com.veltadex.api.model7.CourseItem;
import com.veltadex.network.model.Expert;
import com.veltadex.network.model.Speech;
import com.veltadex.api.model4.User;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.HtmlUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;
import com.veltadex.fanta.feature.speech.helper.SpeechPromotionHelper;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.util.SpeechTimeFormatter;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class SpeechCardViewHolder extends BaseRecyclerHolder {

    /**
     * 图片
     */
    private final ImageView imageView;
    /**
     * Visible only when SpeechPromotionHelper reports the card's promotion type as active.
     */
    private final TextView promotionLabelView;

    /**
     * 标题
     */
    private final TextView titleView;
    /**
     * 主讲人
     */
    private final TextView respondentView;
    /**
     * 时间
     */
    private final TextView extraView;
    /**
     * 专辑标签
     */
    private final TextView albumLabelView;

    /**
     * Visible only when the new flag is true; a null flag counts as false.
     */
    private final TextView newLabelView;

    /**
     * 右箭头
     */
    private final ImageView arrowView;

    /**
     * Shared by every image load in this holder; reset sets the same placeholder drawable
     * directly.
     */
    private final DisplayImageOptions imageOptions;

    public SpeechCardViewHolder(final View itemView) {
        super(itemView);
        imageView = findView(R.id.iv_img);
        promotionLabelView = findView(R.id.tv_promotion_label);
        titleView = findView(R.id.tv_title);
        respondentView = findView(R.id.tv_respondent);
        extraView = findView(R.id.tv_extra);
        albumLabelView = findView(R.id.tv_speech_album_label);
        newLabelView = findView(R.id.tv_new_label);
        arrowView = findView(R.id.iv_arrow_right);

        imageOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_204_204);
    }

    /**
     * Reads the respondent, icon, promotion type, title, duration, new flag and id from the
     * speech; the click carries source, index and sourceName.
     */
    public void bind(final Speech speech, @Deprecated boolean showAlbumLabel, boolean showSpeechWrongIcon,
                     final String speechWrongDesc, final String source, final Integer index,
                     final String sourceName, ReferrerTracker tracker) {
        if (speech == null) {
            reset();
        } else {
            arrowView.setVisibility(View.GONE);
            albumLabelView.setVisibility(View.GONE);
            final Expert respondent = speech.getRespondent();
            if (respondent != null) {
                // Respondent nickname and title are joined into one line by bindRespondent.
                bindRespondent(respondent.getNickname(), respondent.getTitle());
            }
            //绑定其它，包括 imageView titleView extraView
            bindCommon(speech.getIcon(), speech.getPromotionType(),
                    speech.getTitle(), speech.getFoodDuration(), speech.getNew());
            bindClick(speech.getId(), source, index, sourceName, tracker);
        }
    }

    /**
     * Entry for the api speech model. Its respondent is a User, so bindRespondent gets a null
     * title and the line shows the nickname alone.
     */
    public void bindSpeech(final com.veltadex.api.speech.model.Speech speech, String source,
                           Integer index, String sourceName, ReferrerTracker tracker) {
        if (speech == null) {
            reset();
        } else {
            arrowView.setVisibility(View.GONE);
            albumLabelView.setVisibility(View.GONE);
            final User respondent = speech.getRespondent();
            if (respondent != null) {
                bindRespondent(respondent.getNickname(), null);
            }
            //绑定其它，包括 imageView titleView extraView
            bindCommon(speech.getIcon(), speech.getPromotionType(),
                    speech.getTitle(), speech.getFoodDuration(), speech.getIsNew());
            bindClick(speech.getId(), source, index, sourceName, tracker);
        }
    }

    // 课程条目，时长为字符串，转换失败时不显示
    public void bindSearchItem(final CourseItem speech, @Deprecated boolean showAlbumLabel,
                               boolean showSpeechWrongIcon, final String source,
                               final Integer index, final String sourceName) {
        if (speech == null) {
            reset();
        } else {
            arrowView.setVisibility(View.GONE);
            albumLabelView.setVisibility(View.GONE);
            final AccountSummary respondent = speech.getRespondent();
            if (respondent != null) {
                bindRespondent(respondent.getNickname(), respondent.getTitle());
            }
            Integer foodDuration;
            try {
                // Duration arrives as a string. "12" becomes 12, while a null or non-numeric value
                // throws; the catch turns that into null and logs the message.
                foodDuration = Integer.valueOf(speech.getFoodDuration());
            } catch (Exception e) {
                foodDuration = null;
                DebugLog.debug(this, e.getMessage());
            }
            bindCommon(speech.getIcon(), speech.getPromotionType(),
                    speech.getTitle(), foodDuration, speech.getIsNew());
            // sourceName and tracker go in as null, so search items open detail without a source
            // name and register no exposure tracking.
            bindClick(speech.getId(), source, index, null, null);
        }
    }

    // 主讲人
    private void bindRespondent(String nickname, String title) {
        // Trace: nickname "host" and title "editor" give "host | editor"; an empty nickname gives
        // "editor"; both empty give an empty string, and the separator appears only between two
        // parts.
        String respondentTitle = "";
        if (!TextUtils.isEmpty(nickname)) {
            respondentTitle += nickname;
        }
        if (!TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(respondentTitle)) {
                respondentTitle += " | ";
            }
            respondentTitle += title;
        }
        // Emphasis tags are converted first so search highlights render as styled HTML in the
        // respondent line.
        TextViewHelper.setHtmlText(respondentView, SearchHighlighter.convertEmphasisTags(respondentTitle));
    }

    private void bindCommon(String image, String promotionType,
                            String title, Integer foodDuration, Boolean isNew) {
        // Runs the five view binders in a fixed order; each one writes a single view, so the order
        // does not change the result.
        bindImage(image);
        bindPromotion(promotionType);
        bindTitle(title);
        bindNewLabel(isNew);
        bindExtra(foodDuration);
    }

    private void bindPromotion(String promotionType) {
        if (SpeechPromotionHelper.isPromotionActive(promotionType)) {
            promotionLabelView.setVisibility(View.VISIBLE);
        } else {
            promotionLabelView.setVisibility(View.GONE);
        }
    }

    private void bindImage(String image) {
        ImageLoader.getInstance().displayImage(image, imageView, imageOptions);
    }

    private void bindExtra(Integer duration) {
        // duration can be null here when a search item's string failed to parse; the formatter
        // receives it as-is.
        extraView.setText(SpeechTimeFormatter.formatMinutes(duration));
    }

    private void bindTitle(String title) {
        // Same highlight conversion as the respondent line, then HTML parsing, so emphasis in
        // titles shows as styled text.
        titleView.setText(HtmlUtils.fromHtml(SearchHighlighter.convertEmphasisTags(title)));
    }

    private void bindNewLabel(Boolean isNew) {
        if (BooleanUtils.valueOrFalse(isNew)) {
            newLabelView.setVisibility(View.VISIBLE);
        } else {
            newLabelView.setVisibility(View.GONE);
        }
    }

    private void bindClick(final String speechId, final String source,
                           final Integer index, final String sourceName,
                           ReferrerTracker tracker) {
        // A null or empty speechId clears the listener, so a recycled card cannot open a speech
        // from an earlier bind. Exposure is tracked only when a tracker is given.
        if (!TextUtils.isEmpty(speechId)) {
            if (tracker != null) {
                ExposureEvents.trackView(itemView, tracker);
            }
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // Both comparisons tolerate a null source. Any other source skips Testin
                    // tracking but still opens the detail page.
                    if (TextUtils.equals("home_speech", source)) {
                        TestinAnalytics.getInstance().track("click_homepage_speech_item");
                    } else if ("speech_assort".equals(source)) {
                        TestinAnalytics.getInstance().track("speech_category_page_click_item");
                    }
                    SpeechDetailFragment.newInstance(speechId, source, index, sourceName)
                            .postEventWithoutContext();
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Restores the placeholder image, clears the three texts and the click, and hides the arrow
     * and album label, so a null model shows no data from an earlier bind.
     */
    private void reset() {
        imageView.setImageResource(R.drawable.image_place_holder_204_204);
        titleView.setText(null);
        respondentView.setText(null);
        albumLabelView.setVisibility(View.GONE);
        extraView.setText(null);
        arrowView.setVisibility(View.GONE);
        itemView.setOnClickListener(null);
    }

}
