package com.veltadex.mentor.fantaspeech.model;

/**
 * Empty account type for this package; it declares no fields.
 */
public class Account {
}
