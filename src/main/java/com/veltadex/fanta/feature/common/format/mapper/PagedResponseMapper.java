package com.veltadex.fanta.feature.common.format.mapper;

import com.veltadex.fanta.feature.common.format.PagedResult;

import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;
import rx.Observable;
import rx.functions.Func1;

/**
 * 把带 Total-Count 响应头的列表响应转成 PagedResult；失败的响应转成 HttpException。
 * 既可用于 compose（转换整条流），也可用于 flatMap（转换单个响应）。
 */
public class PagedResponseMapper<T> implements Observable.Transformer<Response<List<T>>, PagedResult<T>> {

    @Override
    @SuppressWarnings("unchecked")
    public Observable<PagedResult<T>> call(Observable<Response<List<T>>> source) {
        // Widening to Object lets the instanceof Response check compile, since Observable and
        // Response are unrelated classes.
        Object value = source;
        if (value instanceof Response) {
            // flatMap 时传入的是单个响应
            return toResult((Response<List<T>>) value);
        }
        return source.flatMap(new Func1<Response<List<T>>, Observable<PagedResult<T>>>() {
            @Override
            public Observable<PagedResult<T>> call(Response<List<T>> response) {
                return toResult(response);
            }
        });
    }

    /**
     * Responses outside 2xx become an error carrying the whole response, so subscribers get
     * onError instead of an empty page.
     */
    private Observable<PagedResult<T>> toResult(Response<List<T>> response) {
        if (!response.isSuccessful()) {
            return Observable.error(new HttpException(response));
        }
        // A null body is treated as an empty list, so items is never null in the result.
        List<T> items = response.body() == null ? Collections.<T>emptyList() : response.body();
        // The page's own size is the fallback total. For example, 15 items with no header give 15;
        // header " 120 " is trimmed and gives 120; header "abc" fails to parse and keeps 15.
        int total = items.size();
        String header = response.headers().get("Total-Count");
        if (header != null) {
            try {
                total = Integer.parseInt(header.trim());
            } catch (NumberFormatException ignored) {
                // 响应头无效时按本页条数
            }
        }
        return Observable.just(new PagedResult<>(items, total));
    }
}
