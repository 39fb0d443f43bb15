package com.veltadex.mentor.fantatalk.model;

/**
 * 一个占位值。 这里可以完全是一个空类，不提供任何的方法
 */
public class None {}
