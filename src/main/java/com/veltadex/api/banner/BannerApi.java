package com.veltadex.api.banner;


public interface BannerApi {

}
