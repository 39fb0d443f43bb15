/*
 * Fills the header row of a discussion list from a Column: an optional entrance, a cover image
 * that may stand for a video or a link, the introduction, the author line, the answer and
 * listening counts, a continuous-play switch and a two-option digest toggle. The constructor finds
 * the views and wires the listeners that depend only on the fixed position. bind must run for each
 * Column to set visibility, text and the listeners that capture that Column. User choices are not
 * applied here: each click posts an event through RxBus carrying the constructor's position, and
 * the header shows a new state only after bind is called again with it.
 */
package com.veltadex.fanta.feature.talk.view.viewholder;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.veltadex.api.model6.Column;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.richeditor.helper.LinkRouter;
import com.veltadex.fanta.feature.talk.controller.helper.VideoPlayHelper;
import com.veltadex.fanta.feature.talk.event.DeletePosition;
import com.veltadex.fanta.feature.talk.event.ItemSelection;
import com.veltadex.fanta.feature.talk.event.SelectPosition;
import com.veltadex.fanta.feature.talk.event.TalkPlayState;
import com.veltadex.fanta.feature.talk.view.fragment.TalkListFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class TalkHeaderViewHolder extends BaseRecyclerHolder {

    private final RelativeLayout entranceLayout;
    private final ImageView splitLineTopView;
    private final ImageView imageView;
    private final TextView introductionView;
    private final TextView answersCountView;
    private final TextView digestTrueView;
    private final TextView digestFalseView;
    private final RelativeLayout videoLayout;
    private final VideoView videoView;
    private final TextView nickNameView;
    private final TextView contentView;
    private final TextView playContinuouslyView;
    private final DisplayImageOptions imageOptions;
    /**
     * Position given at construction and never refreshed by bind; every event posted from this
     * holder carries this value.
     */
    private final int position;
    /**
     * Parsed from the image string's query on each bind and read by the image click listener at
     * click time, so a click sees the values of the latest bind.
     */
    private String type;
    private String url;

    /**
     * When isInToolbar is true the in-row icon is hidden and gets no listener; otherwise its click
     * posts a DeletePosition with the fixed position.
     */
    public TalkHeaderViewHolder(View itemView, final int position, boolean isInToolbar) {
        super(itemView);
        this.position = position;
        entranceLayout = findView(R.id.relative_layout_talk_list_entrance);
        splitLineTopView = findView(R.id.image_view_split_line_top);
        imageView = findView(R.id.image_view_image);
        introductionView = findView(R.id.text_view_introduction);
        videoLayout = findView(R.id.relative_layout_video);
        videoView = findView(R.id.video_view);
        nickNameView = findView(R.id.text_view_account_nick_name_and_title);
        contentView = findView(R.id.text_view_content);
        answersCountView = findView(R.id.text_view_answers_count_and_listenings_count);
        playContinuouslyView = findView(R.id.text_view_play_continuously);
        digestTrueView = findView(R.id.text_view_is_digest_true);
        digestFalseView = findView(R.id.text_view_is_digest_false);
        imageOptions = ImageUtils.plainOptions(R.color.color_f5f5f5);
        ImageView v = findView(R.id.image_view_share_talk_detail);
        if (isInToolbar) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int i, View view) {
                    DeletePosition deletePosition = new DeletePosition(position);
                    RxBus.post(deletePosition);
                }
            });
        }
        TextView postTalkView = findView(R.id.text_view_post_talk);
        postTalkView.setOnClickListener(new GKOnClickListener() {
            @Override
            public void onClicked(int i, View view) {
                SelectPosition selectPosition = new SelectPosition(position);
                RxBus.post(selectPosition);
            }
        });
        // The MediaController gives the video the platform's playback controls, and both the
        // completion and error listeners collapse the video area again.
        videoView.setMediaController(new MediaController(videoView.getContext()));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoLayout.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoLayout.setVisibility(View.GONE);
                // Returning false reports the error as not handled, so the platform's default
                // error handling still runs after the area is hidden.
                return false;
            }
        });
    }

    public void bind(
            final Column column,
            boolean showEntrance,
            final boolean playContinuously,
            final boolean digest,
            final VideoPlayHelper videoPlayHelper) {
        // The else branch also clears the listener, so a recycled header cannot open the list of a
        // column it was bound to before.
        if (showEntrance) {
            entranceLayout.setVisibility(View.VISIBLE);
            entranceLayout.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int i, View v) {
                    // A column without an id makes the entrance click do nothing.
                    if (column.getId() != null) {
                        TalkListFragment.newInstance(column.getId()).postEventWithoutContext();
                    }
                }
            });
        } else {
            entranceLayout.setVisibility(View.GONE);
            entranceLayout.setOnClickListener(null);
        }

        // Each parse is guarded separately: a null image string, or a URI with no query parameters
        // such as an opaque one, throws and the field becomes null. An image string whose query
        // holds type=video and a url parameter yields type "video" and that url.
        try {
            type = Uri.parse(column.getImage()).getQueryParameter("type");
        } catch (Exception ex) {
            type = null;
        }
        try {
            url = Uri.parse(column.getImage()).getQueryParameter("url");
        } catch (Exception ex) {
            url = null;
        }
        // Any non-empty image string hides the top split line and shows the image; the video area
        // starts collapsed and opens only from a click.
        if (!TextUtils.isEmpty(column.getImage())) {
            splitLineTopView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(column.getImage(), imageView, imageOptions);

            // The source is set at bind time, but only the click below shows the video area and
            // passes the view to videoPlayHelper.
            if ("video".equalsIgnoreCase(type) && !TextUtils.isEmpty(url)) {
                videoView.setVideoURI(Uri.parse(url));
            }
            imageView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int i, View view) {
                    // Video case: with no url the click only keeps the area collapsed. Other
                    // cases: an empty url does nothing; otherwise the url is first offered to
                    // LinkRouter with a fixed source label, a true result ends the click, and a
                    // false one opens the url in BrowserFragment.
                    if ("video".equalsIgnoreCase(type)) {
                        if (!TextUtils.isEmpty(url)) {
                            videoLayout.setVisibility(View.VISIBLE);
                            videoPlayHelper.attachVideoView(videoView);
                        } else {
                            videoLayout.setVisibility(View.GONE);
                        }
                    } else {
                        videoLayout.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        if (LinkRouter.route(url, "讨论详情")) {
                            return;
                        }
                        BrowserFragment.newInstance(null, url, null, null).postEventWithoutContext();
                    }
                }
            });
        } else {
            // Without an image the split line takes its place and the video area stays collapsed.
            splitLineTopView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(column.getIntroduction())) {
            introductionView.setVisibility(View.VISIBLE);
            introductionView.setText(column.getIntroduction());
        } else {
            introductionView.setVisibility(View.GONE);
        }

        // getNickName and getTitle below supply null when the account cannot be read.
        nickNameView.setText(
                String.format("%s | %s", getNickName(column), getTitle(column)));
        contentView.setText(column.getContent());

        // Listenings are shown only when the count is non-null and positive: 5 answers with 0 or
        // null listenings give only the answers part, while 5 and 12 give both parts joined by the
        // middle dot.
        if (column.getListeningsCount() != null && column.getListeningsCount() > 0) {
            answersCountView.setText(
                    String.format(
                            "%s人回答·%s人听过",
                            column.getAnswersCount(),
                            column.getListeningsCount()));
        } else {
            answersCountView.setText(
                    String.format("%s人回答", column.getAnswersCount()));
        }

        Drawable d = null;
        if (playContinuously) {
            d = playContinuouslyView.getResources().getDrawable(R.drawable.icon_switch_on);
        } else {
            d = playContinuouslyView.getResources().getDrawable(R.drawable.icon_switch_off);
        }
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so they
        // are set to its minimum size first or the icon would not show.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());// 设置边界
        playContinuouslyView.setCompoundDrawables(null, null, d, null);
        // The click asks for the opposite of the flag passed to bind; the icon itself is not
        // switched here.
        playContinuouslyView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                RxBus.post(new ItemSelection(position, !playContinuously));
            }
        });

        // The label matching the digest flag gets color_f85f48 and the other gets color_999999.
        if (digest) {
            digestTrueView.setTextColor(itemView.getResources().getColor(R.color.color_f85f48));
            digestFalseView.setTextColor(itemView.getResources().getColor(R.color.color_999999));
        } else {
            digestTrueView.setTextColor(itemView.getResources().getColor(R.color.color_999999));
            digestFalseView.setTextColor(itemView.getResources().getColor(R.color.color_f85f48));
        }
        // Each label posts TalkPlayState with a fixed boolean, so tapping the already selected one
        // posts the same value again.
        digestTrueView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                RxBus.post(new TalkPlayState(position, true));
            }
        });
        digestFalseView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                RxBus.post(new TalkPlayState(position, false));
            }
        });
    }

    /**
     * Both author lookups catch any exception, such as a missing account, and return null instead.
     */
    private String getNickName(Column column) {
        try {
            return column.getAccount().getNickName();
        } catch (Exception ex) {
            return null;
        }
    }

    private String getTitle(Column column) {
        try {
            return column.getAccount().getTitle();
        } catch (Exception ex) {
            return null;
        }
    }

}
