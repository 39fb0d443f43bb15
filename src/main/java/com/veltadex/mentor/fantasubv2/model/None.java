package com.veltadex.mentor.fantasubv2.model;

/**
 *  此类只是用来占位
 */
public class None {
}
