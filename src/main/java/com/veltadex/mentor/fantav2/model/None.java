package com.veltadex.mentor.fantav2.model;

/**
 *  此类只是用来占位
 */
public class None {
}
