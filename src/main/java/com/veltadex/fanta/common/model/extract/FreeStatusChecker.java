/*
 * Pure predicates that classify access from a token, a free flag and a free type.
 */
package com.veltadex.fanta.common.model.extract;

public final class FreeStatusChecker {

    /**
     * True for any of four token literals whatever isFree is; otherwise it needs isFree TRUE and
     * one of five freeType literals. Putting the literal first keeps a null token or freeType from
     * throwing.
     */
    public static boolean isFreeAccess(String token, Boolean isFree, String freeType) {
        return "talk".equals(token) || "fenda".equals(token) || "free_long_voice".equals(token) || "top_line".equals(token) ||
                (isFree != null && isFree && ("talk".equals(freeType) || "fenda".equals(freeType) || "access".equals(freeType) || "album_free".equals(freeType) || "tenant_free".equals(freeType)));
    }

    /**
     * A null isFree returns false instead of unboxing.
     */
    public static boolean isFreeLimited(Boolean isFree, String freeType) {
        return isFree != null && isFree && ("limit_free".equals(freeType) || "free_in_30_mins".equals(freeType));
    }

    /**
     * 同 isFreeLimited
     */
    public static boolean isFreeShare(Boolean isFree, String freeType) {
        return isFreeLimited(isFree, freeType);
    }
}
