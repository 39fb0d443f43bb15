/*
 * Maps a download type of 16, 32, 48, 64 or 80 to the store that serves it. parsePaths asks that
 * store for a list of strings by key. loadSpecs turns each record from DownloadRecordStore into a
 * UnitDownloadInfo through a matching type switch.
 */
package com.veltadex.fanta.feature.download.store;

import com.veltadex.fanta.feature.download.model.DownloadCount;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 按下载类型分发到各个存储：
 * <p>
 * 1. 查询该类型对应的字符串列表。
 * 2. 将下载记录转换为下载信息。
 */
public final class DownloadTypeMapper {

    /**
     * Type 16 wraps the single local path in a one-element list, or gives null when there is none.
     * The other known types return the store's list as is, and an unknown type returns null.
     */
    public static List<String> parsePaths(int type, String key) {
        List<String> paths = null;
        switch (type) {
            case 16:
                String path = DownloadRecordHelper.getLocalPath(key);
                if (path != null) {
                    paths = new ArrayList<>();
                    paths.add(path);
                }
                break;
            case 32:
                paths = DownloadRepository.findLessonIds(key);
                break;
            case 48:
                paths = DownloadRepository2.listPageUrls(key);
                break;
            case 64:
                paths = DownloadStore.findFileUrls(key);
                break;
            case 80:
                paths = DownloadRecords.findTaskIds(key);
                break;
        }
        return paths;
    }

    /**
     * Returns null when there are no records; otherwise it returns a list without the records that
     * convert to null. For example, records of type 16 and type 99 give at most the type 16 entry,
     * since 99 matches no case.
     */
    public static List<UnitDownloadInfo> loadSpecs(int type) {
        List<UnitDownloadInfo> specs = null;
        List<DownloadCount> records = DownloadRecordStore.loadRecords(type);
        if (records != null && !records.isEmpty()) {
            specs = new ArrayList<>();
            for (DownloadCount record : records) {
                UnitDownloadInfo spec = toSpec(record);
                if (spec != null) {
                    specs.add(spec);
                }
            }
        }
        return specs;
    }

    private static UnitDownloadInfo toSpec(DownloadCount record) {
        if (record != null) {
            // The record's value is the type and its label is the id.
            return toSpecByType(record.getValue(), record.getLabel());
        }
        return null;
    }

    private static UnitDownloadInfo toSpecByType(int type, String id) {
        switch (type) {
            case 16:
                return DownloadRecordHelper.getTaskSummary(id);
            case 32:
                return DownloadRepository.findCourse(id);
            case 48:
                return DownloadRepository2.getTaskDetail(id);
            case 64:
                return DownloadStore.findSummary(id);
            case 80:
                return DownloadRecords.findFile(id);
        }
        return null;
    }

}
