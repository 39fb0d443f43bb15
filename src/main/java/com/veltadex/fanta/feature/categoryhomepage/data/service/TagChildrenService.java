package com.veltadex.fanta.feature.categoryhomepage.data.service;

import com.veltadex.api.model6.Tag;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/**
 * 标签子标签服务
 */

public interface TagChildrenService {

    /**
     * 获得指定ID的标签的子标签列表
     */
    @GET("tags/{id}/children")
    Observable<List<Tag>> fetchChildTags(
            @Path("id") Integer tagId
    );

}
