/*
 * Builds a UnifiedJumpInfo from either an open-screen ad or a banner's redirect record. Each
 * method creates a new object, stamps a source label, and copies the target fields one by one. A
 * field added to UnifiedJumpInfo therefore stays unset until a line is added here. The banner path
 * differs: it clears the tag name, copies no class or knowledge-tag ids, and takes the
 * mini-program fields from the redirect's appid and pagepath.
 */
package com.veltadex.fanta.feature.homepage.jump;

import android.support.annotation.NonNull;

import com.veltadex.api.client.model.RedirectInfo;
import com.veltadex.fanta.common.model.custom.OpenAd;
import com.veltadex.fanta.common.model.custom.UnifiedJumpInfo;

public final class JumpInfoFactory {

    @NonNull
    public static UnifiedJumpInfo fromOpenAd(@NonNull OpenAd openAd) {
        UnifiedJumpInfo jumpInfo = new UnifiedJumpInfo();
        // Fixed Chinese label naming the open-screen ad as the source; the banner path writes
        // "banner" instead.
        jumpInfo.setAnalysisFrom("开屏广告");
        jumpInfo.setType(openAd.getType());
        jumpInfo.setImage(openAd.getImage());
        // Always null here; the ad's own link goes into adUrl on the following lines, not into
        // url.
        jumpInfo.setUrl(null);
        jumpInfo.setAdTitle(openAd.getAdTitle());
        jumpInfo.setAdUrl(openAd.getAdUrl());
        jumpInfo.setQuestionId(openAd.getQuestionId());
        jumpInfo.setAlbumId(openAd.getAlbumId());
        jumpInfo.setTalkId(openAd.getTalkId());
        jumpInfo.setResponderId(openAd.getResponderId());
        jumpInfo.setTagId(openAd.getTagId());
        jumpInfo.setTagName(openAd.getTagName());

        jumpInfo.setRecourseTagId(openAd.getRecourseTagId());
        jumpInfo.setSpeechId(openAd.getSpeechId());
        jumpInfo.setSpeechAlbumId(openAd.getSpeechAlbumId());
        jumpInfo.setHeadlineId(openAd.getHeadlineId());
        jumpInfo.setTopicId(openAd.getTopicId());
        jumpInfo.setColumnId(openAd.getColumnId());
        jumpInfo.setCourseId(openAd.getCourseId());
        jumpInfo.setClassId(openAd.getClassId());
        jumpInfo.setKnowledgeTagsId(openAd.getKnowledgeTagsId());
        // Mini-program fields are copied under the same names here, whereas the banner path maps
        // them from appid and pagepath.
        jumpInfo.setMiniProgramUserName(openAd.getMiniProgramUserName());
        jumpInfo.setMiniProgramPath(openAd.getMiniProgramPath());
        return jumpInfo;
    }

    @NonNull
    public static UnifiedJumpInfo fromBanner(@NonNull RedirectInfo bannerRedirectInfo) {
        UnifiedJumpInfo jumpInfo = new UnifiedJumpInfo();
        jumpInfo.setAnalysisFrom("banner");
        jumpInfo.setType(bannerRedirectInfo.getType());
        jumpInfo.setImage(bannerRedirectInfo.getImage());
        jumpInfo.setUrl(null);
        jumpInfo.setAdTitle(bannerRedirectInfo.getAdTitle());
        jumpInfo.setAdUrl(bannerRedirectInfo.getAdUrl());
        jumpInfo.setQuestionId(bannerRedirectInfo.getQuestionId());
        jumpInfo.setAlbumId(bannerRedirectInfo.getAlbumId());
        jumpInfo.setTalkId(bannerRedirectInfo.getTalkId());
        jumpInfo.setResponderId(bannerRedirectInfo.getResponderId());
        jumpInfo.setTagId(bannerRedirectInfo.getTagId());
        // Always null on the banner path, even though the tag id just above is copied.
        jumpInfo.setTagName(null);

        jumpInfo.setRecourseTagId(bannerRedirectInfo.getRecourseTagId());
        jumpInfo.setSpeechId(bannerRedirectInfo.getSpeechId());
        jumpInfo.setSpeechAlbumId(bannerRedirectInfo.getSpeechAlbumId());
        jumpInfo.setHeadlineId(bannerRedirectInfo.getHeadlineId());
        jumpInfo.setTopicId(bannerRedirectInfo.getTopicId());
        jumpInfo.setColumnId(bannerRedirectInfo.getColumnId());
        jumpInfo.setCourseId(bannerRedirectInfo.getCourseId());
        // The redirect's appid and pagepath fill the mini-program user name and path.
        jumpInfo.setMiniProgramUserName(bannerRedirectInfo.getAppid());
        jumpInfo.setMiniProgramPath(bannerRedirectInfo.getPagepath());
        return jumpInfo;
    }

}
