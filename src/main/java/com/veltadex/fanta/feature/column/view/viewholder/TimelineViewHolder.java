/*
 * Renders one timeline row from a network Activity2, choosing the title, second line, author line
 * and tap target by the action string. bindTimeline first clears every view and the click
 * listener. It then loads the author avatar, sets the date, registers exposure with the tracker
 * given to this call, and runs one of nine branches. Each branch writes nothing unless its payload
 * is non-null, plus the nested question or answer where one is needed, and each sets a click
 * listener that posts a detail fragment event. An unknown action or a missing payload leaves only
 * the avatar and date set.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Activity2;
import com.veltadex.api.network.model.Answer;
import com.veltadex.api.network.model.Article;
import com.veltadex.api.network.model.Exercise;
import com.veltadex.api.network.model.Lesson;
import com.veltadex.api.network.model.PostSummary;
import com.veltadex.api.network.model.Question;
import com.veltadex.api.network.model.QuestionAnswer;
import com.veltadex.api.network.model.QuestionSummary;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.util.TextUtil;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class TimelineViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final TextView forwardView;
    private final TextView nicknameView;
    private final AvatarView avatarView;
    private final TextView dateView;

    /**
     * Built once in the constructor and reused for every avatar load.
     */
    private final DisplayImageOptions avatarOptions;

    public TimelineViewHolder(View itemView) {
        super(itemView);
        titleView = findView(R.id.title);
        forwardView = findView(R.id.forward);
        nicknameView = findView(R.id.nickname);
        avatarView = findView(R.id.avatar);
        dateView = findView(R.id.publish_date);
        // 26 dp is converted to pixels for this screen. Half of it, using integer division, is
        // passed to defaultAvatarOptions; for example, 78 px gives 39.
        int avatarWidth = ScreenUtils.dpToPx(26.0F);
        avatarOptions = ImageUtils.defaultAvatarOptions(avatarWidth / 2);
    }

    /**
     * The tracker is supplied per bind rather than stored, so each call registers exposure with
     * whatever tracker the caller passes.
     */
    public void bindTimeline(Activity2 activity2, ReferrerTracker listener) {
        // Every text, the avatar drawable and the click listener are reset before any null check,
        // so a recycled row never shows a previous item, even when activity2 is null.
        dateView.setText(null);
        titleView.setText(null);
        forwardView.setText(null);
        nicknameView.setText(null);
        avatarView.setImageResource(R.drawable.head_me);
        itemView.setOnClickListener(null);

        // A null activity leaves the row in the cleared state with the default avatar.
        if (activity2 == null) return;

        UserAccount account = activity2.getAccount();
        // Without an account, the default avatar stays and no branch writes a nickname line.
        if (account != null) {
            String url = account.getAvatar();
            ImageLoader.getInstance().displayImage(url, avatarView, avatarOptions);
            avatarView.setAssistantInfo(account);
        }
        dateView.setText(activity2.getFormatDateCreated());
        // Exposure is registered only for non-null activities, after the date is set, and whether
        // or not the action is handled.
        ExposureEvents.trackView(itemView, listener);

        String action = activity2.getAction();
        // Question forwards take the title from the question summary and the second line from the
        // activity description. A tap opens the question with no answer id and the same fixed
        // label literal for both label arguments.
        if ("question_forward".equals(action)) {
            final QuestionSummary questionSummary = activity2.getQuestion();
            if (questionSummary != null) {
                if (account != null) {
                    // The nickname line formats the account nickname into a fixed template;
                    // String.format writes a null nickname as the text null.
                    nicknameView.setText(String.format(
                            Locale.getDefault(),
                            "%s 推荐",
                            account.getNickname()));
                }
                titleView.setText(questionSummary.getTitle());
                forwardView.setText(activity2.getDescription());
                // The listener captures questionSummary as a final, so a tap reads the id of the
                // object bound here.
                GKOnClickListener onClickListener = new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View v) {
                        ColumnQuestionDetailFragment
                                .newInstance(questionSummary.getId(), null, "社区搜索", "社区搜索")
                                .postEventWithoutContext();
                    }
                };
                itemView.setOnClickListener(onClickListener);
            }
        } else if ("answer_forward".equals(action)) {
            // Answer forwards need both the answer and its nested question. The question's title
            // is shown, but the click passes the answer's question id and answer id.
            final Answer answer = activity2.getAnswer();
            if (answer != null) {
                final Question question = answer.getQuestion();
                if (question != null) {
                    if (account != null) {
                        nicknameView.setText(String.format(
                                Locale.getDefault(),
                                "%s 推荐",
                                account.getNickname()));
                    }
                    titleView.setText(question.getTitle());
                    forwardView.setText(activity2.getDescription());
                    GKOnClickListener onClickListener = new GKOnClickListener() {
                        @Override
                        protected void onClicked(int i, View v) {
                            ColumnQuestionDetailFragment
                                    .newInstance(answer.getQuestionId(), answer.getId(), "社区搜索", "社区搜索")
                                    .postEventWithoutContext();
                        }
                    };
                    itemView.setOnClickListener(onClickListener);
                }
            }
        } else if ("post_forward".equals(action)) {
            // Post forwards follow the question-forward pattern: post title, activity description,
            // and a tap to the post by id.
            final PostSummary postSummary = activity2.getPost();
            if (postSummary != null) {
                if (account != null) {
                    nicknameView.setText(String.format(
                            Locale.getDefault(),
                            "%s 推荐",
                            account.getNickname()));
                }
                titleView.setText(postSummary.getTitle());
                forwardView.setText(activity2.getDescription());
                GKOnClickListener onClickListener = new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View v) {
                        ColumnPostDetailFragment.newInstance(postSummary.getId()).postEventWithoutContext();
                    }
                };
                itemView.setOnClickListener(onClickListener);
            }
        } else if ("publish_article".equals(action)) {
            // Published articles use the article summary as the second line, not the activity
            // description. They open the article with an empty column id and false as the third
            // argument.
            final Article article = activity2.getArticle();
            if (article != null) {
                if (account != null) {
                    // Article, lesson and exercise rows use a different template from the forward
                    // rows, with the same nickname formatting.
                    nicknameView.setText(String.format(
                            Locale.getDefault(),
                            "%s 发布",
                            account.getNickname()));
                }
                titleView.setText(article.getTitle());
                forwardView.setText(article.getSummary());
                GKOnClickListener onClickListener = new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View v) {
                        ColumnArticleDetailFragment.newInstance("", article.getId(), false, null).postEventWithoutContext();
                    }
                };
                itemView.setOnClickListener(onClickListener);
            }
        } else if ("create_lesson".equals(action)) {
            // Lessons take the title and summary from the lesson, and a tap opens the lesson
            // detail by id.
            final Lesson lesson = activity2.getLesson();
            if (lesson != null) {
                if (account != null) {
                    nicknameView.setText(String.format(
                            Locale.getDefault(),
                            "%s 发布",
                            account.getNickname()));
                }
                titleView.setText(lesson.getTitle());
                forwardView.setText(lesson.getSummary());
                GKOnClickListener onClickListener = new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View v) {
                        ColumnLessonDetailFragment.newInstance(lesson.getId()).postEventWithoutContext();
                    }
                };
                itemView.setOnClickListener(onClickListener);
            }
        } else if ("create_exercise".equals(action)) {
            // Exercises follow the lesson pattern, using the exercise's title, summary and id.
            final Exercise exercise = activity2.getExercise();
            if (exercise != null) {
                if (account != null) {
                    nicknameView.setText(String.format(
                            Locale.getDefault(),
                            "%s 发布",
                            account.getNickname()));
                }
                titleView.setText(exercise.getTitle());
                forwardView.setText(exercise.getSummary());
                GKOnClickListener onClickListener = new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View v) {
                        ColumnExerciseDetailFragment.newInstance(exercise.getId()).postEventWithoutContext();
                    }
                };
                itemView.setOnClickListener(onClickListener);
            }
        } else if ("answer_question".equals(action)) {
            // Answered questions need both the question summary and its activity answer. The
            // second line is the answer content, and the click opens the question at that answer's
            // id.
            final QuestionSummary questionSummary = activity2.getQuestion();
            if (questionSummary != null) {
                final QuestionAnswer questionAnswer = questionSummary.getActivityAnswer();
                if (questionAnswer != null) {
                    if (account != null) {
                        nicknameView.setText(String.format(
                                Locale.getDefault(),
                                "%s 回答了问题",
                                account.getNickname()));
                    }
                    titleView.setText(questionSummary.getTitle());
                    forwardView.setText(questionAnswer.getContent());
                    GKOnClickListener onClickListener = new GKOnClickListener() {
                        @Override
                        protected void onClicked(int i, View v) {
                            ColumnQuestionDetailFragment
                                    .newInstance(questionSummary.getId(), questionAnswer.getId(), "社区搜索", "社区搜索")
                                    .postEventWithoutContext();
                        }
                    };
                    itemView.setOnClickListener(onClickListener);
                }
            }
        } else if ("create_post".equals(action)) {
            // New posts show the post description as the second line, unlike post forwards, which
            // show the activity description.
            final PostSummary postSummary = activity2.getPost();
            if (postSummary != null) {
                if (account != null) {
                    nicknameView.setText(String.format(
                            Locale.getDefault(),
                            "%s 发布了帖子",
                            account.getNickname()));
                }
                titleView.setText(postSummary.getTitle());
                forwardView.setText(postSummary.getDescription());
                GKOnClickListener onClickListener = new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View v) {
                        ColumnPostDetailFragment.newInstance(postSummary.getId()).postEventWithoutContext();
                    }
                };
                itemView.setOnClickListener(onClickListener);
            }
        } else if ("reply_post".equals(action)) {
            // Replies show the post title and, as the second line, the reply content with its HTML
            // removed; the click opens the post, not the reply.
            final PostSummary postSummary = activity2.getPost();
            if (postSummary != null) {
                if (account != null) {
                    nicknameView.setText(String.format(
                            Locale.getDefault(),
                            "%s 回复了帖子",
                            account.getNickname()));
                }
                titleView.setText(postSummary.getTitle());
                // A missing reply or null content leaves the second line as it was cleared above.
                String content = postSummary.getActivityReply() != null
                        ? postSummary.getActivityReply().getContent() : null;
                Spanned spanned = null;
                if (content != null) {
                    // From API level N, fromHtml takes a mode flag, and FROM_HTML_MODE_LEGACY
                    // keeps the older parsing; older devices use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(content);
                    }
                }
                if (spanned != null) {
                    // Only the plain text of the parsed HTML is shown. toString drops the spans
                    // and tags, and the result then passes through removeWhitespace.
                    forwardView.setText(TextUtil.removeWhitespace(spanned.toString()));
                }
                GKOnClickListener onClickListener = new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View v) {
                        ColumnPostDetailFragment.newInstance(postSummary.getId()).postEventWithoutContext();
                    }
                };
                itemView.setOnClickListener(onClickListener);
            }
        }
    }
}
