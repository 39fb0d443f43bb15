/*
 * Builds record ids from other ids. Unit and section ids pass a prefixed value through
 * AccountKeys.accountKeyA, while info and file ids only add a prefix to an id that was already
 * built.
 */
package com.veltadex.fanta.feature.download.util;

import com.veltadex.fanta.feature.download.support.AccountKeys;

/**
 * Ids of the series records, scoped to the signed-in account.
 */
public final class DownloadIds {

    public static int currentUserId() {
        return AccountKeys.getAccountIdNumber();
    }

    public static String toUnitId(String seriesId) {
        return AccountKeys.accountKeyA("unit_" + seriesId);
    }

    public static String toSectionId(String itemId) {
        return AccountKeys.accountKeyA("section_" + itemId);
    }

    /**
     * Only adds a prefix, so for example a section id "s1" gives "info_s1".
     */
    public static String toInfoId(String sectionId) {
        return "info_" + sectionId;
    }

    /**
     * The unit id "u1" gives "file_u1"; no account scoping is applied a second time.
     */
    public static String toFileId(String unitId) {
        return "file_" + unitId;
    }
}
