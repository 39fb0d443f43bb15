/*
 * Static predicates that decide account states for the homepage: paid status through the
 * AccountManager singleton, verification from gravity values, and zone-page access from a tenant's
 * privilege list. Each method accepts a null respondent without throwing.
 */
package com.veltadex.fanta.feature.accounthomepage.data.util;

import com.veltadex.api.model6.Expert;
import com.veltadex.api.model6.RespondentDetail;
import com.veltadex.api.model6.Tenant;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.List;

public final class AccountChecks {

    public static boolean isPaidAccount(RespondentDetail respondent) {
        if (respondent != null) {
            return AccountManager.getInstance().isPaid(respondent.getId());
        }
        return false;
    }

    public static boolean isVerifiedAccount(RespondentDetail respondent) {
        // The signed-in Expert is checked first, so a gravity of 2 or 3 on that account returns
        // true whatever respondent is passed, even null.
        Expert expert = AccountManager.getInstance().getAccount();
        if (expert != null && expert.getGravity() != null &&
                (expert.getGravity() == 2 || expert.getGravity() == 3)) {
            return true;
        }
        // Otherwise only a respondent gravity of exactly 2 counts; the null check comes before the
        // comparison because unboxing a null Integer would throw.
        if (respondent != null && respondent.getGravity() != null &&
                respondent.getGravity() == 2) {
            return true;
        }
        return false;
    }

    public static boolean hasZonePage(RespondentDetail respondent) {
        if (respondent != null) {
            Tenant tenant = respondent.getTenant();
            // Both a true hasZone flag and a zone_page privilege are required; a tenant with the
            // flag but an empty privilege list returns false.
            if (tenant != null && BooleanUtils.valueOrFalse(tenant.getHasZone())) {
                List<String> privileges = tenant.getPrivileges();
                if (!ListUtils.isEmpty(privileges)) {
                    for (String privilege : privileges) {
                        // The match ignores case, so ZONE_PAGE also passes, and calling it on the
                        // literal keeps a null list entry from throwing.
                        if ("zone_page".equalsIgnoreCase(privilege)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
