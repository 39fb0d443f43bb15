package com.veltadex.mentor.fantafeed.model;

/**
 * Unlike the fanta AccountWithFC, this one maps no keys at all.
 */
public class AccountWithFC {
}
