package com.veltadex.net.api.service;

import com.veltadex.net.api.model.OkResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

/**
 * App 服务
 */
public interface AppService {

    /**
     * 上报 app 激活
     * @param authorization token
     * @param idfa idfa
     * @return ok result
     */
    @GET("app/active")
    Observable<OkResponse> getActive(@Header("Authorization") String authorization,
                                     @Header("Imid") String imid,
                                     @Query("idfa") String idfa,
                                     @Header("Client-Source") String clientSource,
                                     @Header("Client-Channel") String clientChanneltring);

    /**
     * 上报通知开关状态
     * @param authorization token
     * @param isEnabled 通知是否开启
     * @return ok result
     */
    @GET("app/notifacation")
    Observable<OkResponse> getNotification(@Header("Authorization") String authorization,
                                           @Header("Imid") String imid,
                                           @Header("Client-Source") String clientSource,
                                           @Header("Client-Channel") String clientChanneltring,
                                           @Header("Sa-Os") String saOs,
                                           @Header("Sa-Os-Version") String saOsVersion,
                                           @Header("Sa-App-Version") String saAppVersion,
                                           @Header("Sa-Manufacturer") String saManufacturer,
                                           @Header("X-Notifacation-Enabled") Boolean isEnabled);

}
