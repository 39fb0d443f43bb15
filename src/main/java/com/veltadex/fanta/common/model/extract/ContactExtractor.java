/*
 * Reads two values from a Message2, turning any exception, such as the NullPointerException from a
 * null contact or a null getVoice() result, into null.
 */
package com.veltadex.fanta.common.model.extract;

import android.text.TextUtils;

import com.veltadex.api.model4.Message2;

public final class ContactExtractor {

    private static String readContactValue(Message2 contact) {
        String contactValue;
        try {
            contactValue = contact.getId();
        } catch (Exception e) {
            contactValue = null;
        }
        return contactValue;
    }

    /**
     * Maps an empty id string to null as well, so callers need only one null check.
     */
    public static String getContactValue(Message2 contact) {
        String contactValue = readContactValue(contact);
        if (!TextUtils.isEmpty(contactValue)) {
            return contactValue;
        }
        return null;
    }

    public static String getContactLabel(Message2 contact) {
        String contactLabel;
        try {
            contactLabel = contact.getVoice().getLabel();
        } catch (Exception e) {
            contactLabel = null;
        }
        return contactLabel;
    }

}
