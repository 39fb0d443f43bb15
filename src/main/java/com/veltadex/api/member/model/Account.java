package com.veltadex.api.member.model;

/**
 * A column member shown with its role badges; same fields as model2.Account.
 */
public class Account extends com.veltadex.api.model2.Account {
}
