/*
 * Fetches one page of a column's members and marks each member's account as presenter, guest or
 * assistant from its role string. The request is subscribed on the IO scheduler, and the marking
 * runs on the Android main thread. fetchMembers only builds an offset and a limit from a fresh
 * PageCounter and delegates.
 */
package com.veltadex.fanta.feature.column.model.members;

import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.fanta.feature.common.storage.PageCounter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class MemberApi {

    /**
     * Only columnId, offset and limit reach listColumnAssistants; its other arguments are null.
     */
    public static Observable<List<ColumnMember>> fetchMembersPage(String columnId, Integer offset, Integer limit) {
        return ApiClient.getInstance().create(ColumnService.class)
                .listColumnAssistants(null, columnId, null,
                        offset, limit, null, null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<ColumnMember>, List<ColumnMember>>() {

                    @Override
                    public List<ColumnMember> call(List<ColumnMember> members) {
                        // Needs a non-null list; null members and null accounts are skipped, and
                        // accounts are changed in place.
                        for (ColumnMember member: members) {
                            if (member != null) {
                                String role = member.getRole();
                                UserAccount author = member.getAccount();
                                if (author != null) {
                                    // A null or unmatched role sets no flag.
                                    if ("presenter".equals(role)) {
                                        author.setPresenter(true);
                                    } else if ("guest".equals(role)) {
                                        author.setGuest(true);
                                    } else if ("assistant".equals(role)) {
                                        author.setAssistant(true);
                                    }
                                }
                            }
                        }
                        return members;
                    }

                });
    }

    public static Observable<List<ColumnMember>> fetchMembers(String columnId) {
        // A fresh counter per call, so no paging position carries over.
        PageCounter pageCounter = new PageCounter();
        return fetchMembersPage(columnId,
                pageCounter.getOffset(true), pageCounter.getLimit());
    }

}
