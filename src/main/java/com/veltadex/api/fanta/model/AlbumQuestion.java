/*
 * Has no fields, so Gson builds each list element empty and ignores every JSON key.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AlbumQuestion {

}
