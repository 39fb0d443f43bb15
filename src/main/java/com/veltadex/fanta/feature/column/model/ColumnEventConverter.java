/*
 * Copies fields of a column event into the network models used for liking and reply items.
 * buildColumnRequest fills a Liking from nearly every event field, while buildColumnLightRequest
 * fills a Reply from only the author, avatar, owner and extra values. Both are stateless static
 * helpers and return a new object on each call.
 */
package com.veltadex.fanta.feature.column.model;

import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.Reply;
import com.veltadex.fanta.feature.column.model.event.ColumnDetail;

public final class ColumnEventConverter {

    public static Liking buildColumnRequest(ColumnDetail columnDetail) {
        Liking liking = new Liking();
        liking.setAccount(columnDetail.getAuthor());
        if(columnDetail.getAuthor()!=null) {
            // The account id is set only when an author exists, and it is parsed from the author's
            // string id. That id must therefore be a decimal int, or parseInt throws
            // NumberFormatException.
            liking.setAccountId(Integer.parseInt(columnDetail.getAuthor().getId()));
        }
        liking.setLiked(columnDetail.isPresenter());
        liking.setPresenterLiking(columnDetail.isGuest());

        liking.setFormatDateCreated(columnDetail.getRole());
        liking.setContent(columnDetail.getAvatar());
        liking.setLikingsCount(columnDetail.getCount());
        liking.setReceiver(columnDetail.getOwner());
        liking.setDateCreated(columnDetail.getNote());
        liking.setVoice(null);
        liking.setId(columnDetail.getExtra());
        return liking;
    }

    public static Reply buildColumnLightRequest(ColumnDetail columnDetail) {
        Reply reply = new Reply();
        reply.setAccount(columnDetail.getAuthor());
        if(columnDetail.getAuthor()!=null) {
            reply.setAccountId(Integer.parseInt(columnDetail.getAuthor().getId()));
        }
        reply.setContent(columnDetail.getAvatar());
        reply.setReceiver(columnDetail.getOwner());
        reply.setId(columnDetail.getExtra());
        return reply;
    }

}
