/*
 * Mutable state of the recourse submission form: picked image Uris, the URLs they were uploaded
 * to, text, tag, offer, anonymity and a pre-pay id, all with Gson names so the whole form can be
 * serialized. Three buffer flags track draft saving. Changing the text or replacing the image
 * selection sets needBuffer, while hasBuffered and readBufferSuccessfully change only through
 * their setters.
 */
package com.veltadex.fanta.feature.recourse.data.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.collection.ListUtils;

import java.util.ArrayList;
import java.util.List;

public final class RecourseFormData {

/**
 * Both lists are final, and the getters hand out these live objects, so a caller's change to a
 * returned list changes the form itself.
 */
@SerializedName("selected_img_list")
private final
ArrayList<Uri> selectedImgList = new ArrayList<>();

@SerializedName("upload_img_url_list")
private final
ArrayList<String> uploadImgUrlList = new ArrayList<>();

@SerializedName("tag_id")
private String tagId;

@SerializedName("tag_name")
private String tagName;

@SerializedName("disclaimer")
private String disclaimer;

@SerializedName("max_length")
private int maxLength;

@SerializedName("offer")
private int offer;

@SerializedName("is_anonymous")
private boolean anonymous;

@SerializedName("is_need_buffer")
private boolean needBuffer;

@SerializedName("is_has_buffered")
private boolean hasBuffered;

@SerializedName("read_buffer_successfully")
private boolean readBufferSuccessfully;

@SerializedName("content")
private String content;

@SerializedName("recourse_id")
private String recourseId;

@SerializedName("cur_pre_pay_id")
private String curPrePayId;

@SerializedName("input_place_holder")
private String inputPlaceHolder;

/**
 * Appends without touching needBuffer, unlike setSelectedImages.
 */
public void addSelectedImage(Uri image) {
    selectedImgList.add(image);
}

/**
 * Clears only the uploaded URLs. The selected Uris stay, so the two lists can differ in length
 * until the uploads are redone.
 */
public void clearUploadedImageUrls() {
    uploadImgUrlList.clear();
}

public void addUploadedImageUrl(String url) {
    uploadImgUrlList.add(url);
}

/**
 * Replaces the whole selection; a null or empty list leaves it empty. needBuffer is set either
 * way, so the new selection is marked for saving.
 */
public void setSelectedImages(List<Uri> imageList) {
    selectedImgList.clear();
    if (!ListUtils.isEmpty(imageList)) {
        selectedImgList.addAll(imageList);
    }
    setNeedBuffer(true);
}

public ArrayList<Uri> getSelectedImages() {
    return selectedImgList;
}

public ArrayList<String> getUploadedImageUrls() {
    return uploadImgUrlList;
}

public String getCurPrePayId() {
    return curPrePayId;
}

public void setCurPrePayId(String curPrePayId) {
    this.curPrePayId = curPrePayId;
}

public String getRecourseId() {
    return recourseId;
}

public void setRecourseId(String recourseId) {
    this.recourseId = recourseId;
}

public String getContent() {
    return content;
}

/**
 * Any new content, even the same text, marks the form as needing to be buffered again.
 */
public void setContent(String content) {
    this.content = content;
    setNeedBuffer(true);
}

public int getMaxLength() {
    return maxLength;
}

public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
}

public String getTagId() {
    return tagId;
}

public void setTagId(String tagId) {
    this.tagId = tagId;
}

public String getDisclaimer() {
    return disclaimer;
}

public void setDisclaimer(String disclaimer) {
    this.disclaimer = disclaimer;
}

public String getTagName() {
    return tagName;
}

public void setTagName(String tagName) {
    this.tagName = tagName;
}

public boolean isAnonymous() {
    return anonymous;
}

public void setAnonymous(boolean anonymous) {
    this.anonymous = anonymous;
}

public int getOffer() {
    return offer;
}

public void setOffer(int offer) {
    this.offer = offer;
}

public String getInputPlaceHolder() {
    return inputPlaceHolder;
}

public void setInputPlaceHolder(String inputPlaceHolder) {
    this.inputPlaceHolder = inputPlaceHolder;
}

public boolean isNeedBuffer() {
    return needBuffer;
}

public void setNeedBuffer(boolean needBuffer) {
    this.needBuffer = needBuffer;
}

public boolean isHasBuffered() {
    return hasBuffered;
}

public void setHasBuffered(boolean hasBuffered) {
    this.hasBuffered = hasBuffered;
}

public boolean isReadBufferSuccessfully() {
    return readBufferSuccessfully;
}

public void setReadBufferSuccessfully(boolean readBufferSuccessfully) {
    this.readBufferSuccessfully = readBufferSuccessfully;
}

}
