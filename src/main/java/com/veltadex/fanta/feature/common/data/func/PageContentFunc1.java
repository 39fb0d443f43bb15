/*
 * Rx mapping step that turns a Retrofit list response into a single PageContent, or into an error
 * Observable for a non-success status.
 */
package com.veltadex.fanta.feature.common.data.func;

import com.veltadex.fanta.feature.common.data.PageContent;

import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;
import rx.Observable;
import rx.functions.Func1;

/**
 * 把列表响应转成 PageContent，总条数取 Total-Count 响应头（没有时为本页条数）；失败的响应转成 HttpException
 */
public class PageContentFunc1<T> implements Func1<Response<List<T>>, Observable<PageContent<T>>> {

    @Override
    public Observable<PageContent<T>> call(Response<List<T>> response) {
        if (!response.isSuccessful()) {
            return Observable.error(new HttpException(response));
        }
        // A null body counts as an empty page, so with no header the total is 0.
        List<T> items = response.body() == null ? Collections.<T>emptyList() : response.body();
        int total = items.size();
        String header = response.headers().get("Total-Count");
        if (header != null) {
            // The header is trimmed first: " 125 " gives 125, while "abc" keeps the page size.
            try {
                total = Integer.parseInt(header.trim());
            } catch (NumberFormatException ignored) {
                // 响应头无效时按本页条数
            }
        }
        return Observable.just(new PageContent<>(items, total));
    }
}
