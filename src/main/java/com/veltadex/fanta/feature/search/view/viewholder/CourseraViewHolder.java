/*
 * Binds one course search result: the cover image, a new-course badge, the highlighted name, an
 * author/period line, the price or purchase state with an optional coupon badge, and the
 * latest-update line. A click posts a ShareEvent over RxBus carrying the course id, the search
 * keyword given at construction and the row position. Holders are reused across rows, so every
 * branch sets each view's state explicitly and nothing from a previously bound course stays
 * visible.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.CouponLabelView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public final class CourseraViewHolder extends BaseRecyclerHolder {

  @NonNull
  private final ImageView coverImage;
  private final TextView newCourseLabel;
  private final TextView nameText;
  private final TextView authorAndTitleText;
  private final TextView priceText;
  private final CouponLabelView couponLabel;
  private final TextView newLectureText;

  /**
   * Fixed at construction and the same for every course this holder binds; it is sent with each
   * click event.
   */
  private final String searchKeyword;

  /**
   * Built once per holder and reused for every displayImage call.
   */
  private final DisplayImageOptions placeholderOptions;

  public CourseraViewHolder(View itemView, String searchKeyword) {
    super(itemView);
    this.searchKeyword = searchKeyword;
    coverImage = (ImageView) findView(R.id.image_view_coursera_image);
    newCourseLabel = (TextView) findView(R.id.text_view_new_course_label);
    nameText = (TextView) findView(R.id.text_view_coursera_name);
    authorAndTitleText = (TextView) findView(R.id.text_view_coursera_author_and_title);
    priceText = (TextView) findView(R.id.text_view_coursera_price);
    couponLabel = (CouponLabelView) findView(R.id.text_view_coupon_label);
    newLectureText = (TextView) findView(R.id.text_view_coursera_new_lecture);
    placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_306_306);
  }

  public void bind(@NonNull final Course coursera, final int position) {
    String narrowImageUrl = coursera.getNarrowImage();
    if (!TextUtils.isEmpty(narrowImageUrl)) {
      ImageLoader.getInstance().displayImage(narrowImageUrl, coverImage, placeholderOptions);
    } else {
      // Cancelling any pending load matters for a recycled holder. Without it, an earlier course's
      // image request could still finish and replace the placeholder set next.
      ImageLoader.getInstance().cancelDisplayTask(coverImage);
      coverImage.setImageResource(R.drawable.image_place_holder_306_306);
    }

    if (BooleanUtils.valueOrFalse(coursera.getNew())) {
      newCourseLabel.setVisibility(View.VISIBLE);
    } else {
      newCourseLabel.setVisibility(View.GONE);
    }

    // 标题
    TextViewHelper.setHtmlText(nameText,
        SearchHighlighter.convertEmphasisTags(coursera.getName()));

    // 作者和标题
    bindAuthorAndTitle(coursera);


    // Subscribed courses show a grey, regular-weight purchased label and never a coupon badge.
    // Unsubscribed courses switch back to bold gold text.
    if (BooleanUtils.valueOrFalse(coursera.getSubscribed())) {
      // 已经订阅过
      // 规定颜色和字体
      priceText.setTypeface(Typeface.DEFAULT);
      priceText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
      priceText.setText("已购买");
      couponLabel.setVisibility(View.GONE);
    } else {
      priceText.setTypeface(Typeface.DEFAULT_BOLD);
      priceText.setTextColor(ResourceUtils.getColor(R.color.color_e2af00));
      // 没有订阅过
      // 定价为零也需要有信息显示
      final Integer price = coursera.getPrice();
      // The null check must come first, because unboxing a null Integer in price == 0 would throw.
      // A price of 0 shows the free label with no coupon; any other value, null included, goes to
      // the formatted-price branch.
      if (price != null && price == 0) {
        priceText.setText("免费参加");
        couponLabel.setVisibility(View.GONE);
      } else {
        priceText.setText(String.format(Locale.getDefault(), "¥%s", PriceFormatter.formatPrice(price)));
        // The coupon badge can only appear on paid, unsubscribed courses whose valid-coupon flag
        // is true.
        if (BooleanUtils.valueOrFalse(coursera.getHasValidCoupon())) {
          couponLabel.setVisibility(View.VISIBLE);
        } else {
          couponLabel.setVisibility(View.GONE);
        }
      }
    }

    String newLecture = coursera.getTitleLastUpdated();
    // The prefix is added only to a non-empty value, so a course with no update title shows no
    // bare prefix.
    if (!TextUtils.isEmpty(newLecture)) {
      newLecture = "最新：" + newLecture;
    }
    TextViewHelper.setHtmlText(newLectureText, SearchHighlighter.convertEmphasisTags(newLecture));

    itemView.setOnClickListener(new GKOnClickListener() {
      @Override
      protected void onClicked(int index, View view) {
        // Rows whose course has no id post no event on click.
        if (!TextUtils.isEmpty(coursera.getId())) {
          // 发送课程点击事件
          RxBus.post(new ShareEvent(coursera.getId(), searchKeyword, position));
        }
      }
    });
  }

  /**
   * Joins author and period with a padded bar when both are non-empty. For example, author "A" and
   * period "B" give "A  |  B". If only one is present, it is shown alone; if neither is, the line
   * is an empty string.
   */
  private void bindAuthorAndTitle(@NonNull Course coursera) {
    String period = coursera.getPeriodZh();
    String author = getAuthorName(coursera);
    String authorAndTitle;
    if (!TextUtils.isEmpty(author)) {
      if (!TextUtils.isEmpty(period)) {
        authorAndTitle = String.format("%s  |  %s", author, period);
      } else {
        authorAndTitle = author;
      }
    } else {
      if (!TextUtils.isEmpty(period)) {
        authorAndTitle = period;
      } else {
        authorAndTitle = "";
      }
    }

    TextViewHelper.setHtmlText(authorAndTitleText,
        SearchHighlighter.convertEmphasisTags(authorAndTitle));
  }


  /**
   * Any exception while reading the nested account nickname, such as a missing account, yields an
   * empty string, which bindAuthorAndTitle treats as no author.
   */
  private String getAuthorName(@NonNull Course coursera) {
    try {
      return coursera.getAccount().getNickname();
    } catch (Exception ignored) {
    }
    return "";
  }
}
