package com.veltadex.sdk.service.model;

/**
 * Response model; the callers read none of its fields.
 */
public class RankItem {
}
