/*
 * Builds one section of the delete-account detail page from a user profile and a coin balance. The
 * subtitle passed to bind picks the layout: "已购内容" fills an inner grid with six purchased-content
 * counts. Any other subtitle hides the grid and shows the profile balance as a price plus the coin
 * balance. The inner RecyclerView, its adapter and its spacing decoration are set up once in the
 * constructor and reused on every bind. Private getters turn lookups that throw into zero.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.net.api.model.UserProfile;
import com.veltadex.api.response.Balance;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.me.model.TitledCount;
import com.veltadex.fanta.feature.me.view.adapter.DeleteAccountInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除账号的详情页
 */
public final class PurchaseInfoViewHolder extends BaseRecyclerHolder {

    private final TextView subtitleView;
    private final TextView priceView;
    private final RecyclerView accountInfoList;
    private final DeleteAccountInfoAdapter adapter;
    private final TextView zaihCoinView;
    private final TextView zaihCoinCountView;

    public PurchaseInfoViewHolder(View itemView) {
        super(itemView);
        subtitleView = (TextView) findView(R.id.text_view_subtitle);
        priceView = (TextView) findView(R.id.text_view_item_price);
        accountInfoList = (RecyclerView) findView(R.id.recycler_view_account_info);
        zaihCoinView = (TextView) findView(R.id.text_view_zaih_coin);
        zaihCoinCountView = (TextView) findView(R.id.text_view_zaih_coin_count);
        // setHasFixedSize(false) lets the inner list's size change with its item count, and
        // disabling nested scrolling keeps it out of the parent's nested scroll handling.
        accountInfoList.setHasFixedSize(false);
        accountInfoList.setNestedScrollingEnabled(false);
        accountInfoList.setItemAnimator(new DefaultItemAnimator());
        adapter = new DeleteAccountInfoAdapter();

        // Spacing is added only when the list uses a GridLayoutManager; with any other layout
        // manager every offset stays zero.
        accountInfoList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    RecyclerView.LayoutParams layoutParams =
                            (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewLayoutPosition();
                    // Offsets assume the six-item order built in bind. Position 0 gets only a
                    // right gap, position 5 only a left gap, and positions 1 to 4 both. Each gap
                    // is delete_account_info_item_left pixels.
                    if (position == 0) {
                        outRect.right = view.getResources()
                                .getDimensionPixelSize(R.dimen.delete_account_info_item_left);
                    } else if (position == 5) {
                        outRect.left = view.getResources()
                                .getDimensionPixelSize(R.dimen.delete_account_info_item_left);

                    } else {
                        outRect.left = view.getResources()
                                .getDimensionPixelSize(R.dimen.delete_account_info_item_left);
                        outRect.right = view.getResources()
                                .getDimensionPixelSize(R.dimen.delete_account_info_item_left);
                    }
                }
            }
        });

        accountInfoList.setAdapter(adapter);

    }

    public void bind(@NonNull UserProfile user, @NonNull String subTitle, Balance balance) {
        subtitleView.setText(subTitle);

        // The subtitle is matched by exact text, so any other string takes the balance branch.
        if (TextUtils.equals(subTitle, "已购内容")) {
            List<TitledCount> consumedTitles = new ArrayList<>();
            accountInfoList.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
            zaihCoinView.setVisibility(View.GONE);
            zaihCoinCountView.setVisibility(View.GONE);
            // The order of the adds below sets grid positions 0 to 5, which the item decoration
            // relies on; the first entry reads the listened count through getCoinCount.
            TitledCount listen = new TitledCount("我听", getCoinCount(user));
            TitledCount ask = new TitledCount("我问", getAskCount(user));
            TitledCount answer = new TitledCount("我答", getAnswerCount(user));
            TitledCount lecture = new TitledCount("小讲", getLectureCount(user));
            TitledCount course = new TitledCount("精品课", getCourseCount(user));
            TitledCount classes = new TitledCount("小班", getClassCount(user));
            consumedTitles.add(listen);
            consumedTitles.add(ask);
            consumedTitles.add(answer);
            consumedTitles.add(lecture);
            consumedTitles.add(course);
            consumedTitles.add(classes);
            adapter.setItems(consumedTitles);
        } else {
            accountInfoList.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            zaihCoinView.setVisibility(View.VISIBLE);
            zaihCoinCountView.setVisibility(View.VISIBLE);
            // The profile balance is shown with a "¥" prefix and the Balance argument's value
            // without one; both pass through PriceFormatter.formatPrice.
            priceView.setText(String.format("¥%s", PriceFormatter.formatPrice(getPrice(user))));
            zaihCoinCountView.setText(String.format("%s", PriceFormatter.formatPrice(getBalance(balance))));
        }

    }

    /**
     * Each count getter returns 0 when the lookup throws, e.g. a NullPointerException from a null
     * user. A getter that returns null without throwing passes null through unchanged.
     */
    private Integer getCoinCount(UserProfile user) {
        Integer count = null;
        try {
            count = user.getListenedCount();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    private Integer getAskCount(UserProfile user) {
        Integer count = null;
        try {
            count = user.getQuestionsCount();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    private Integer getAnswerCount(UserProfile user) {
        Integer count = null;
        try {
            count = user.getAnswersCount();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    private Integer getLectureCount(UserProfile user) {
        Integer count = null;
        try {
            count = user.getParticipatedCount();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    private Integer getCourseCount(UserProfile user) {
        Integer count = null;
        try {
            // Nested counts also fall back to 0 when getCourseraInfo() returns null, since calling
            // getCount on it throws.
            count = user.getCourseraInfo().getCount();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    private Integer getClassCount(UserProfile user) {
        Integer count = null;
        try {
            count = user.getColumnsInfo().getCount();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    /**
     * A null Balance argument makes getBalance() throw, so the coin count becomes 0 and the bind
     * still completes.
     */
    private Integer getBalance(Balance balance) {
        Integer price = null;
        try {
            price = balance.getBalance();
        } catch (Exception e) {
            price = 0;
        }
        return price;
    }

    /**
     * Reads the balance stored on the user profile, which bind displays as the price.
     */
    private Integer getPrice(UserProfile user) {
        Integer price = null;
        try {
            price = user.getBalance();
        } catch (Exception e) {
            price = 0;
        }
        return price;
    }
}
