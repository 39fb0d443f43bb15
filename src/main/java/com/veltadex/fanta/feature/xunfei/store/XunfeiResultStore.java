/*
 * Keeps one in-memory list of XunfeiResult entries, mirrored to SharedPrefs as JSON under
 * xunfei_result_list. The list is loaded once when the singleton is first created. Each add,
 * update or remove changes it and then rewrites the whole JSON. Entries are matched by audio path,
 * and getResults returns the live list.
 */
package com.veltadex.fanta.feature.xunfei.store;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储讯飞结果
 */
public final class XunfeiResultStore {

    @NonNull
    private final Gson gson;

    @NonNull
    private final List<XunfeiResult> results = new ArrayList<>();

    private XunfeiResultStore() {
        this.gson = new Gson();
        try {
            // A missing key yields null, and Gson's fromJson returns null for it, so the list
            // stays empty. Malformed JSON is logged and also leaves it empty.
            String json = SharedPrefs.getInstance().getString("xunfei_result_list", null);
            List<XunfeiResult> list = this.gson.fromJson(json, new TypeToken<List<XunfeiResult>>(){}.getType());
            if (null != list) {
                this.results.addAll(list);
            }
        } catch (JsonSyntaxException ex) {
            DebugLog.debugTag("XunfeiResultHelper", ex.getMessage());
        }
    }

    public static XunfeiResultStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Duplicate audio paths are accepted; updateResult and removeResult then act only on the first
     * match.
     */
    public void addResult(@NonNull XunfeiResult result) {
        this.results.add(result);
        SharedPrefs
                .getInstance()
                .putString("xunfei_result_list", this.gson.toJson(this.results));
    }

    /**
     * 更新识别结果
     * @return 是否更新了
     */
    public boolean updateResult(@NonNull XunfeiResult rs) {
        // A null path matches nothing, so nothing is written and false is returned.
        if (rs.getAudioPath() != null) {
            for (XunfeiResult result : this.results) {
                if (rs.getAudioPath().equals(result.getAudioPath())) {
                    result.setResult(rs.getResult());
                    SharedPrefs
                            .getInstance()
                            .putString("xunfei_result_list", this.gson.toJson(this.results));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 删除识别结果
     * @return 是否删除了
     */
    public boolean removeResult(String path) {
        if (path != null) {
            for (XunfeiResult result : this.results) {
                if (path.equals(result.getAudioPath())) {
                    // The return right after this removal means the for-each iterator never
                    // advances past a modified list.
                    this.results.remove(result);
                    SharedPrefs
                            .getInstance()
                            .putString("xunfei_result_list", this.gson.toJson(this.results));
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    public List<XunfeiResult> getResults() {
        return this.results;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that happen only once.
     */
    private static final class InstanceHolder {
        private static final XunfeiResultStore instance = new XunfeiResultStore();
    }
}
