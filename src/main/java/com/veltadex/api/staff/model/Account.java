package com.veltadex.api.staff.model;

/**
 * A class staff account shown with its role badges; same fields as model2.Account.
 */
public class Account extends com.veltadex.api.model2.Account {
}
