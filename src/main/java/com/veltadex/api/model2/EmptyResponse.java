/*
 * Has no fields, so it maps any JSON object while exposing nothing to read.
 */
package com.veltadex.api.model2;

@SuppressWarnings("unused")
public class EmptyResponse {
}
