/*
 * Binds one headline list row with three parts: a type icon that tells audio headlines, and
 * whether their audio is playing, from text ones; the title; and a line joining the account
 * nickname and account title. The title colour follows a priority: playing audio wins, and
 * otherwise a read-id list stored as JSON in shared preferences picks between a grey read colour
 * and the normal dark colour. Clicking the row recolours the title at once and opens the headline
 * detail screen.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.content.model.HeadlineItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.headline.view.fragment.HeadLineDetailFragment;

import java.util.List;

/**
 * 头条列表头条 ViewHolder
 *
 */
public class HeadlineViewHolder2 extends BaseRecyclerHolder {

    // 埋点追踪器
    private final ReferrerTracker tracker;

    private final ImageView typeIcon;
    // 标题
    private final TextView titleView;
    // 公众号信息栏目
    private final TextView accountView;

    /**
     * All three views are looked up once here and reused on every bind, since the holder is
     * recycled.
     */
    public HeadlineViewHolder2(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;

        this.typeIcon = (ImageView) findView(R.id.image_view_headline_type);
        this.titleView = (TextView) findView(R.id.text_view_headline_title);
        this.accountView = (TextView) findView(R.id.text_view_headline_account_nickname_and_title);
    }

    public void bind(@NonNull final HeadlineItem item
            , final boolean playing) {
        // A headline counts as audio only when it has a voice object with a non-empty URL. A voice
        // whose URL is empty is shown with the text icon.
        final boolean hasVoice = (item.getVoice() != null && !TextUtils.isEmpty(item.getVoice().getUrl()));
        if (hasVoice) {
            typeIcon.setImageResource(playing ? R.drawable.icon_audio_t_playing : R.drawable.icon_audio_t);
        }
        else {
            typeIcon.setImageResource(R.drawable.icon_text_t);
        }
        titleView.setText(item.getTitle());
        // Missing nickname or title become empty strings, so an item without an account shows only
        // the three separating spaces.
        accountView.setText(String.format("%s   %s"
                , getNickname(item)
                , getAccountTitle(item)));
        if (hasVoice && playing) {
            titleView.setTextColor(Color.parseColor("#f85f48"));
        }
        else {
            // The read list is parsed from preferences again on every bind. If the stored string
            // is null, Gson returns null, which isRead treats as unread.
            List<String> readIdList = new Gson().fromJson(
                    SharedPrefs.getInstance().getString("headline_read_id_list"),
                    new TypeToken<List<String>>() {}.getType());
            if (isRead(item.getHeadlineId(), readIdList)) {
                titleView.setTextColor(Color.parseColor("#b3b3b3"));
            }
            else {
                titleView.setTextColor(Color.parseColor("#333333"));
            }
        }

        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // hasVoice and playing are captured from this bind, so the click reflects the play
                // state at bind time, not at tap time.
                if (hasVoice && playing) {
                    titleView.setTextColor(Color.parseColor("#f85f48"));
                }
                else {
                    // This only recolours the view. The next bind works the colour out again from
                    // the stored list.
                    titleView.setTextColor(Color.parseColor("#b3b3b3"));
                }
                HeadLineDetailFragment
                        .newInstance(item.getHeadlineId()
                                , null
                                , null
                                , null
                                , null)
                        .postEventWithoutContext();
            }
        });
    }

    /**
     * Null-safe: returns an empty string when there is no account or no nickname. getAccountTitle
     * follows the same pattern for the title.
     */
    private static String getNickname(@NonNull HeadlineItem item) {
        String nickname = (item.getAccount() != null) ? item.getAccount().getNickname() : null;
        if (nickname == null) {
            nickname = "";
        }
        return nickname;
    }

    private static String getAccountTitle(@NonNull HeadlineItem item) {
        String title = (item.getAccount() != null) ? item.getAccount().getTitle() : null;
        if (title == null) {
            title = "";
        }
        return title;
    }

    /**
     * An empty or null list, or a null id, counts as unread; otherwise this is a plain membership
     * test.
     */
    private static boolean isRead(String headlineId, List<String> readIdList) {
        return !ListUtils.isEmpty(readIdList) && headlineId != null && readIdList.contains(headlineId);
    }
}
