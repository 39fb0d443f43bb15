package com.veltadex.mentor.fantatalk.model;

/**
 * Field-free type; ReplyWithAccount in this package does not reference it.
 */
public class Account {
}
