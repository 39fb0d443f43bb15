package com.veltadex.mentor.authv2.model;

/**
 * Blank model for json body
 */
public class None {
}
