/*
 * Mutable bean of share fields filled through setters. Three getters fall back to other fields
 * when text is null, and the rest return their own field.
 */
package com.veltadex.fanta.feature.common.format;

import android.graphics.Bitmap;

/**
 * 分享内容：标题、描述、文字、链接和图片。
 * 分享弹窗按 getText 取链接、getUrl 取描述、getDescription 取缩略图地址；没有设置 text 的调用方
 * （setTitle、setContent 或 setDescription、setUrl、setImageUrl）的链接、描述和缩略图由这三个方法按此读出。
 */
public class ShareInfo {

    private String title;
    private String description;
    private String text;
    private String content;
    private String url;
    private String imageUrl;
    private String image;
    private Bitmap imageBitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        // Example with text null, url "u", description "d" and imageUrl "i": getText gives "u",
        // getUrl gives "d" and getDescription gives "i". Once text is set, each of the three
        // returns its own field.
        return text == null ? imageUrl : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text == null ? url : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        // With text null and description also null, content is used, so a caller that used
        // setContent instead of setDescription still gets its body text here.
        return text == null ? (description == null ? content : description) : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 分享缩略图（本地图片）
     */
    public void setImage(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }
}
