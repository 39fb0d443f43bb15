package com.veltadex.sdk.fanta.model;

public class Answer {
}
