/*
 * Shows a share dialog with the user's avatar, a second avatar from avatarUrl, and a pledge text
 * containing the user's nickname. newInstance stores the URL and a from code as arguments, and
 * initFromBundle reads them back. initViews wires the close button, loads both avatars with the
 * same display options, writes the pledge text, and then sets up three share buttons. Each share
 * button dismisses the dialog and posts a different RxBus event carrying from. Everything after
 * the close button depends on a signed-in account and a non-null nickname.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.column.model.event.CountChangedEvent;
import com.veltadex.fanta.feature.column.model.event.IndexEvent;
import com.veltadex.fanta.feature.column.model.event.PositionChangedEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class SharePapiDialog extends FDDialogFragment {

    /**
     * Not shown to the user. It is passed unchanged into each of the three share events.
     */
    private int from;
    private String avatarUrl;

    public static SharePapiDialog newInstance(String avatarUrl, int from) {
        SharePapiDialog dialog = new SharePapiDialog();
        Bundle bundle = new Bundle();
        bundle.putString("param_papi_avatar", avatarUrl);
        bundle.putInt("param_from", from);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initFromBundle(Bundle savedInstanceState) {
        super.initFromBundle(savedInstanceState);
        final Bundle bundle = getArguments();
        // getArguments is null for an instance not created through newInstance, and these reads
        // would then throw.
        from = bundle.getInt("param_from");
        avatarUrl = bundle.getString("param_papi_avatar");
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        ImageView sharerAvatar = (ImageView) findView(R.id.iv_sharer_avatar);
        ImageView papiAvatar = (ImageView) findView(R.id.iv_papi_avatar);
        TextView sharerVoice = (TextView) findView(R.id.tv_sharer_voice);

        // Wired before the account check, so the dialog can always be closed.
        findView(R.id.iv_close).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismiss();
            }
        });

        // Integer division halves the 70 dp size, so a dpToPx result of 210 gives 105. Both
        // avatars use these same options.
        int imageRadius = ScreenUtils.dpToPx(70.0F) / 2;
        DisplayImageOptions displayOptions = ImageUtils.defaultAvatarOptions(imageRadius);

        Expert mine = AccountManager.getInstance().getAccount();
        // Returning here skips loading both avatars and setting the three share listeners, so
        // without an account only the close button responds.
        if (mine == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(mine.getAvatar(), sharerAvatar, displayOptions);
        ImageLoader.getInstance().displayImage(avatarUrl, papiAvatar, displayOptions);

        String nickname = mine.getNickname();
        // A null nickname also returns before the share listeners are set. The avatars have
        // already been requested at this point.
        if (nickname == null) {
            return;
        }

        // Nicknames longer than 5 characters become their first 5 plus "...". A 7-character name
        // shows 5 characters then the ellipsis, and a 5-character name is shown whole.
        sharerVoice.setText(String.format("我是%s,我志愿加入\npapi酱的【不设限青年研究所】\n并庄严宣誓", nickname.length() > 5 ? nickname.substring(0, 5) + "..." : nickname));

        findView(R.id.weixin).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismiss();
                // Dismisses, then posts IndexEvent for the weixin button.
                RxBus.post(new IndexEvent(from));
            }
        });

        findView(R.id.weibo).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismiss();
                // Dismisses, then posts PositionChangedEvent for the weibo button.
                RxBus.post(new PositionChangedEvent(from));
            }
        });

        findView(R.id.time_line).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                dismiss();
                // Dismisses, then posts CountChangedEvent for the time_line button. The three
                // event types are what let subscribers tell the buttons apart.
                RxBus.post(new CountChangedEvent(from));
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_column_detail_share_papi;
    }
}
