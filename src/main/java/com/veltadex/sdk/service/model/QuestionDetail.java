package com.veltadex.sdk.service.model;

public class QuestionDetail {
}
