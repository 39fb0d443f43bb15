package com.veltadex.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Points the API clients at a backend on this machine. When the system property
 * {@code fanta.backend} (e.g. {@code http://127.0.0.1:8765}) is set, a request for
 * {@code https://HOST/PATH} goes to {@code http://127.0.0.1:8765/HOST/PATH}; when it is not set,
 * URLs stay as the code names them. The property is read on every request.
 */
public final class BackendUrl {

    public static final String PROPERTY = "fanta.backend";

    private BackendUrl() {
    }

    public static String rewrite(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : rewrite(parsed).toString();
    }

    public static HttpUrl rewrite(HttpUrl url) {
        String backend = System.getProperty(PROPERTY);
        HttpUrl target = backend == null || backend.isEmpty() ? null : HttpUrl.parse(backend);
        if (target == null || (target.host().equals(url.host()) && target.port() == url.port())) {
            return url;
        }
        List<String> segments = new ArrayList<>();
        for (String segment : target.encodedPathSegments()) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        segments.add(url.host());
        segments.addAll(url.encodedPathSegments());
        StringBuilder path = new StringBuilder();
        for (String segment : segments) {
            path.append('/').append(segment);
        }
        return url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .encodedPath(path.toString())
                .build();
    }

    /**
     * Added to the shared OkHttpClient, so every client built from it follows the rule.
     */
    public static final class RewriteInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = rewrite(request.url());
            return chain.proceed(url == request.url() ? request : request.newBuilder().url(url).build());
        }
    }
}
