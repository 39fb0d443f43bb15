/*
 * Fieldless type: Gson drops every key when reading and writes {}.
 */
package com.veltadex.api.model6;

public class EmptyModel {
}
