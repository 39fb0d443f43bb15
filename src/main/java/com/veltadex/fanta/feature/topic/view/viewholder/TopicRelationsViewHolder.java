/*
 * Renders the header row of a topic detail page from a TopicDetail. bindTopic() sets the icon,
 * name, follower count, follow button and introduction, and fills the related-topics line. A tap
 * on the follow button calls followTopic or unfollowTopic on TopicFollowRepository and reports the
 * result with a toast. The requestPending flag is shared between the tap handler and the
 * doOnTerminate callbacks, so only one request runs at a time. renderRelations() builds a
 * SpannableString from a list of RelationSpan ranges, and tapping a related topic's name opens
 * that topic's detail page.
 */
package com.veltadex.fanta.feature.topic.view.viewholder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model5.OkResponse;
import com.veltadex.api.model5.Topic;
import com.veltadex.api.model5.TopicDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.audio.TopicFollowRepository;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.topic.view.fragment.TopicDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action0;
import rx.functions.Action1;

public final class TopicRelationsViewHolder extends BaseRecyclerHolder {

    private final String topicId;

    private final DisplayImageOptions imageOptions;

    private final ImageView icon;
    private final TextView name;
    private final TextView followsCount;
    private final ImageView followStatus;
    private final TextView introduction;

    private final RelativeLayout relationsLayout;
    private final TextView relationsText;

    /**
     * Set when a follow or unfollow request starts and cleared by the Action0 passed to doOnTerminate(). This
     * stops repeated taps on this holder from starting overlapping requests.
     */
    private boolean requestPending;

    public TopicRelationsViewHolder(View itemView, String topicId) {
        super(itemView);

        this.topicId = topicId;

        icon = (ImageView) findView(R.id.image_view_topic_icon);
        name = (TextView) findView(R.id.text_view_topic_name);
        followsCount = (TextView) findView(R.id.text_view_topic_follows_count);
        followStatus = (ImageView) findView(R.id.image_view_topic_is_followed);
        introduction = (TextView) findView(R.id.text_view_topic_introduction);
        relationsLayout = (RelativeLayout) findView(R.id.relative_layout_topic_relations);
        relationsText = (TextView) findView(R.id.text_view_topic_relations);

        // A fixed placeholder drawable is used while the icon loads.
        imageOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_216_216);

        requestPending = false;
    }

    public void bindTopic(@NonNull final TopicDetail topic) {
        // An empty icon URL clears the image instead of leaving a recycled bitmap.
        if (!TextUtils.isEmpty(topic.getIcon())) {
            ImageLoader.getInstance().displayImage(topic.getIcon(), icon, imageOptions);
        } else {
            icon.setImageBitmap(null);
        }

        name.setText(topic.getName());

        // A null or zero follower count hides the view; positive counts are shown with the fixed
        // suffix.
        if (topic.getFollowsCount() != null && topic.getFollowsCount() > 0) {
            followsCount.setVisibility(View.VISIBLE);
            followsCount.setText(String.format(Locale.getDefault(), "%d人收听", topic.getFollowsCount()));
        } else {
            followsCount.setVisibility(View.GONE);
        }

        // A null isFollowed counts as not followed. The value is captured when bindTopic() runs,
        // so until the row is bound again each tap sends the same follow or unfollow request.
        final boolean followed = topic.isFollowed() != null && topic.isFollowed();

        // Each state sets both the background and the image, so switching states does not leave
        // half of the old look behind.
        if (followed) {
            followStatus.setBackgroundResource(R.drawable.bg_rectangle_999999_25_space);
            followStatus.setImageResource(R.drawable.detail_shoutinged);
        } else {
            followStatus.setImageResource(R.drawable.detail_shouting);
            followStatus.setBackgroundResource(R.drawable.bg_rectangle_f85f48_25_space);
        }

        followStatus.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // A signed-out user's tap returns before requestPending is set, so it never blocks
                // a later tap.
                boolean isLoggedIn = AccountManager.getInstance().checkLoggedIn();
                if (!isLoggedIn) {
                    return;
                }

                // While a request is in flight, further taps are dropped until the doOnTerminate
                // callback clears the flag.
                if (requestPending) {
                    return;
                }

                requestPending = true;

                if (followed) {
                    unfollow(topic);
                } else {
                    follow(topic);
                }
            }
        });

        introduction.setText(topic.getIntroduction());

        // A null or empty relations list hides the whole related-topics block.
        if (topic.getRelations() != null && topic.getRelations().size() > 0) {
            relationsLayout.setVisibility(View.VISIBLE);
            renderRelations(topic.getRelations());
        } else {
            relationsLayout.setVisibility(View.GONE);
        }
    }

    private void follow(TopicDetail topic) {
        // The Action0 clears requestPending and the Action1 shows a success toast. The second
        // argument to subscribe() is a ToastHttpErrorHandler bound to this row's context.
        TopicFollowRepository.followTopic(topic.getId()).doOnTerminate(new Action0() {
            @Override
            public void call() {
                requestPending = false;
            }
        }).subscribe(new Action1<OkResponse>() {
            @Override
            public void call(OkResponse okResponse) {
                onSuccess(okResponse);
            }

            public void onSuccess(OkResponse okResponse) {
                Toast.makeText(itemView.getContext(), "已收听", Toast.LENGTH_SHORT).show();
            }
        }, new ToastHttpErrorHandler(itemView.getContext()));
    }

    private void unfollow(TopicDetail topic) {
        // Same as follow(): the flag is cleared when the stream ends, whether it succeeds or
        // fails, and success shows a different fixed toast.
        TopicFollowRepository.unfollowTopic(topic.getId()).doOnTerminate(new Action0() {
            @Override
            public void call() {
                requestPending = false;
            }
        }).subscribe(new Action1<OkResponse>() {
            @Override
            public void call(OkResponse okResponse) {
                onSuccess(okResponse);
            }

            public void onSuccess(OkResponse okResponse) {
                Toast.makeText(itemView.getContext(), "已取消收听", Toast.LENGTH_SHORT).show();
            }
        }, new ToastHttpErrorHandler(itemView.getContext()));
    }

    /**
     * Builds the line as the fixed prefix followed by up to three names, each preceded by two
     * spaces, while recording a RelationSpan for each range. The prefix and each separator get
     * plain color spans, and each name gets a clickable span that opens its topic.
     */
    private void renderRelations(List<Topic> relations) {
        StringBuilder textBuilder = new StringBuilder();

        List<RelationSpan> spans = new ArrayList<>();

        textBuilder.append("相关话题：");

        // start and end mark the span most recently added; each new span begins where the previous
        // one ended, so the spans cover the text with no gaps.
        int start = 0;
        int end = textBuilder.length();

        // Always true for the fixed prefix; it gives the prefix a grey plain span from 0 to its
        // length.
        if (end > start) {
            spans.add(new RelationSpan("normal", start, end, "#999999", false));
        }

        // Caps how many relations are looked at, not how many are shown.
        final int MAX_RELATIONS = 3;

        int index = 0;

        for (Topic relation: relations) {
            if (index >= MAX_RELATIONS) {
                break;
            }

            // The index goes up before the empty-name check, so a relation with an empty name
            // still uses one of the three slots. For example, with names ["", "A", "B", "C"] only
            // A and B appear.
            index++;

            if (TextUtils.isEmpty(relation.getName())) {
                continue;
            }

            textBuilder.append("  ");

            // The separator span runs from the previous name's end up to the new name.
            start = textBuilder.length();
            // With the five-character prefix, end is 5; after the two spaces start is 7, so this
            // span covers 5 to 7 and the name's span then runs from 7 to 7 plus the name's length.
            spans.add(new RelationSpan("normal", end, start, "#6880b4", false));

            textBuilder.append(relation.getName());

            end = textBuilder.length();
            // Only name spans carry a topic id, which the ClickableSpan below opens.
            spans.add(new RelationSpan("view_topic_detail", start, end, "#6880b4", false).withTopicId(relation.getId()));
        }

        SpannableString spannableString = new SpannableString(textBuilder.toString());

        for (final RelationSpan span: spans) {
            // The type string picks the span kind: "normal" gets just a color, and
            // "view_topic_detail" becomes a clickable link.
            if ("normal".equals(span.type)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(span.color)), span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if ("view_topic_detail".equals(span.type)) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        TopicDetailFragment.newInstance(span.topicId, null, null, "相关话题").postEventWithoutContext();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // This draw state drops the default link underline and applies the span's
                        // color and bold flag; bold is false for every span built here.
                        ds.setFakeBoldText(span.bold);
                        ds.setColor(Color.parseColor(span.color));
                        ds.setUnderlineText(false);
                    }
                }, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        relationsText.setText(spannableString);
        // A ClickableSpan only receives taps once the TextView uses LinkMovementMethod.
        relationsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Holds one styled range of the relations text: its type, a start and end offset into the
     * final string, a color string for Color.parseColor, and a bold flag.
     */
    private static class RelationSpan {
        private final String type;
        private final int start;
        private final int end;
        private final String color;
        private final boolean bold;
        /**
         * Mutable and set only through withTopicId(), so it stays null on "normal" spans.
         */
        private Integer topicId;

        RelationSpan(String type, int start, int end, String color, boolean bold) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.color = color;
            this.bold = bold;
        }

        RelationSpan withTopicId(Integer topicId) {
            this.topicId = topicId;
            return this;
        }
    }

}
