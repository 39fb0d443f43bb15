/*
 * Fieldless body type; Gson accepts any JSON object and keeps nothing.
 */
package com.veltadex.api.model;

public class EmptyResponse {}
