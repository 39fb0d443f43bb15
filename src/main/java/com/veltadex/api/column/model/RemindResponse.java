/*
 * Declares no fields, so Gson maps none of a JSON object's properties into it.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class RemindResponse {

}
