/*
 * Resolves hostnames for OkHttp by combining system DNS with an HTTP DNS query sent through the
 * httpdns Retrofit, in an order fixed at construction. In HTTP-DNS-first mode, a non-empty HTTP
 * answer wins and system DNS is the fallback. Otherwise system DNS runs first and HTTP DNS is
 * tried only after it throws. The HTTP query runs synchronously on the calling thread, and a
 * non-empty host list limits it to those names.
 */
package com.veltadex.fanta.feature.httpdns;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public final class HttpDnsResolver implements Dns {

    private final boolean httpDnsFirst;

    /**
     * Empty means any hostname may use HTTP DNS. Arrays.asList gives a fixed-size list backed by
     * the caller's array.
     */
    private final List<String> hosts;

    public HttpDnsResolver(boolean httpDnsFirst, String[] hosts) {
        this.httpDnsFirst = httpDnsFirst;
        if (hosts == null) {
            this.hosts = new ArrayList<String>(0);
        } else {
            this.hosts = Arrays.asList(hosts);
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        // In this branch, an UnknownHostException from system DNS after an empty HTTP answer goes
        // straight to the caller.
        if (httpDnsFirst) {
            List<InetAddress> inetAddresses = queryHttpDns(hostname);
            if (inetAddresses != null && inetAddresses.size() > 0) {
                return inetAddresses;
            } else {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            }
        } else {
            try {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            } catch (UnknownHostException e) {
                List<InetAddress> inetAddresses = queryHttpDns(hostname);
                if (inetAddresses != null && inetAddresses.size() > 0) {
                    return inetAddresses;
                } else {
                    throw e;
                }
            }
        }
    }

    private List<InetAddress> queryHttpDns(@NonNull String hostname) {
        // Returning null makes lookup fall back to system DNS. For example, hosts [a.example] with
        // hostname b.example skips the HTTP request entirely.
        if (hosts.size() > 0 && !hosts.contains(hostname)) {
            return null;
        }
        // execute() blocks until the answer arrives or fails. OkHttp calls lookup on the
        // connecting thread, so the wait happens there.
        Call<ResponseBody> call = RetrofitClient.getInstance().createService(DnsService.class).queryDomain(hostname);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String string = body.string();
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            String[] list = string.split(",");
                            if (list.length > 0) {
                                String content = list[0];
                                if (!TextUtils.isEmpty(content)) {
                                    String[] ips = content.split(";");
                                    if (ips.length > 0) {
                                        List<InetAddress> inetAddresses = new ArrayList<InetAddress>();
                                        for (String ip: ips) {
                                            if (!TextUtils.isEmpty(ip)) {
                                                try {
                                                    // A literal address is parsed without a network
                                                    // query. A name in this position would trigger a
                                                    // system DNS lookup instead.
                                                    InetAddress inetAddress = InetAddress.getByName(ip);
                                                    if (inetAddress != null) {
                                                        inetAddresses.add(inetAddress);
                                                    }
                                                } catch (UnknownHostException e) {
                                                    // skip entries that are not valid addresses
                                                }
                                            }
                                        }
                                        // The list may be empty if no entry parsed, and lookup
                                        // treats empty the same as null.
                                        return inetAddresses;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // malformed answer, fall through to null
                        }
                    }
                }
            }
        } catch (IOException e) {
            // request failed, fall through to null
        }
        // Reached on a non-2xx status, a missing or empty body, a malformed answer or an I/O
        // failure.
        return null;
    }

}
