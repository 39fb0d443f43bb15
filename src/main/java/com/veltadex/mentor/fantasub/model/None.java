package com.veltadex.mentor.fantasub.model;

/** 对应返回为空的接口返回***/
public class None {
}
