package com.veltadex.client.account.model;

/**
 * Response model; the callers read none of its fields.
 */
public class AccountInfo {
}
