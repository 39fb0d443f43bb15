/*
 * Shows a help menu of titled rows, each tied to a string key and an optional url taken from a
 * UseHelpModel2. buildItems reads model.getUseHelp and produces a fixed list of HelpItem entries.
 * onBindViewHolder hands each entry and its position to HelpViewHolder.bind, and the click
 * listener set there dispatches on the key. Most keys open the url in a BrowserFragment and record
 * a scene on a new ReferrerTracker, while check_update posts a FlagInfo on RxBus. The model is
 * read only while building, so refresh must follow any change to its data.
 */
package com.veltadex.fanta.feature.me.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.UseHelp;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.event.FlagInfo;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.me.model.settings.UseHelpModel2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HelpListAdapter extends RecyclerView.Adapter<HelpListAdapter.HelpViewHolder> {

    /**
     * Uses one layout for every row; the key, not the position, decides what a click does.
     */
    static final class HelpViewHolder extends BaseRecyclerHolder {

        private final ImageView splitLine;
        private final TextView contentView;

        HelpViewHolder(View itemView) {
            super(itemView);
            splitLine = (ImageView) findView(R.id.image_view_split_line);
            contentView = (TextView) findView(R.id.text_view_content);
        }

        /**
         * The divider is hidden only at position 0, so the first row has no line and every later
         * row does. setOnClickListener replaces any earlier listener, so a recycled holder always
         * reacts for the item most recently bound.
         */
        void bind(@NonNull final String key, final String title, final String url, int position) {
            splitLine.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            contentView.setText(title);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View clickedView) {
                    // The key must be non-null, since a switch on a null String throws
                    // NullPointerException. Any key not listed here makes the click do nothing.
                    switch (key) {
                        case "check_update":
                            // asks for a check for a newer version
                            RxBus.post(new FlagInfo());
                            break;
                        case "use_help":
                        case "use_report":
                        case "privacy_policy":
                        case "publish_rule":
                        case "self_auther":
                        case "use_protocol":
                            // The url is opened before the tracker exists, and each click builds a
                            // fresh ReferrerTracker, so no scene carries over between clicks.
                            BrowserFragment.newInstance("", url, null, null).postEventWithoutContext();
                            ReferrerTracker logger = new ReferrerTracker();
                            switch (key) {
                                case "use_protocol":
                                    logger.setScene("基础", "用户协议");
                                    logger.clearAll();
                                    break;
                                case "privacy_policy":
                                    logger.setScene("基础", "用户隐私协议");
                                    logger.clearAll();
                                    break;
                                case "publish_rule":
                                    logger.setScene("基础", "社区发布规则");
                                    logger.clearAll();
                                    break;
                                // use_help opens its page but sets no scene and makes no clearAll
                                // call.
                                case "use_help":
                                    break;
                                case "self_auther":
                                    logger.setScene("基础", "认证用户管理");
                                    logger.clearAll();
                                    break;
                                case "use_report":
                                    logger.setScene("基础", "举报");
                                    logger.clearAll();
                                    break;
                            }
                            break;
                    }
                }
            });
        }

    }

    /**
     * Immutable pairing of the dispatch key with the shown title and the url handed to the
     * browser.
     */
    private static final class HelpItem {

        @NonNull
        private final String key;
        private final String title;
        private final String url;

        public HelpItem(@NonNull String key, String title, String url) {
            this.key = key;
            this.title = title;
            this.url = url;
        }

    }

    @NonNull
    private final UseHelpModel2 model;
    @NonNull
    private List<HelpItem> items;

    public HelpListAdapter(@NonNull UseHelpModel2 model) {
        super();
        this.model = model;
        this.items = Collections.emptyList();
        this.buildItems();
    }

    /**
     * With null data the list is empty; otherwise it holds exactly seven items in this order. The
     * check_update entry has a null url, which is never read because its key takes the RxBus
     * branch in bind.
     */
    private void buildItems() {
        List<HelpItem> items;
        final UseHelp data = model.getUseHelp();
        if (data != null) {
            items = new ArrayList<>();
            items.add(new HelpItem("use_protocol", "用户协议", data.getUseProtocol()));
            items.add(new HelpItem("privacy_policy", "用户隐私协议", data.getUserPrivacyRules()));
            items.add(new HelpItem("publish_rule", "社区发布规则", data.getPublishRule()));
            items.add(new HelpItem("use_help", "使用帮助", data.getUseHelp()));
            items.add(new HelpItem("self_auther", "示例应用认证用户管理条例", data.getSelfAuther()));
            items.add(new HelpItem("use_report", "举报方式", data.getUseReport()));
            items.add(new HelpItem("check_update", "检查新版本", null));
        } else {
            items = Collections.emptyList();
        }
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebuilds from the model's current UseHelp, then asks the RecyclerView to rebind every row.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HelpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HelpViewHolder(
                ViewInflater.inflate(R.layout.item_help, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull HelpViewHolder holder, int position) {
        final HelpItem item = items.get(position);
        holder.bind(item.key, item.title, item.url, position);
    }

}
