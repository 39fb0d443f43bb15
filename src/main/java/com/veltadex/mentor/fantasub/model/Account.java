package com.veltadex.mentor.fantasub.model;

/**
 * Another field-free Account type, separate from the other packages' ones.
 */
public class Account {
}
