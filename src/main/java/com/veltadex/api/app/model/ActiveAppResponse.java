/*
 * Fieldless reply type, separate from the account package class of the same name.
 */
package com.veltadex.api.app.model;

import com.google.gson.annotations.SerializedName;

public class ActiveAppResponse {

}
