/*
 * Fieldless reply type; any JSON keys in the response are ignored by Gson.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class AuthTokenResult {

}
