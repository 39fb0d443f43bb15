/*
 * Empty result type, so Gson discards the whole verification reply.
 */
package com.veltadex.api.auth.model;

import com.google.gson.annotations.SerializedName;

public class VerificationResult {

}
