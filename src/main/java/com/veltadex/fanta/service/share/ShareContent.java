/*
 * Mutable bean for one share: title, content, link, image and thumbnail URLs, all null until set.
 */
package com.veltadex.fanta.service.share;

/**
 * 一次分享的内容：标题、描述、链接和图片
 */
public class ShareContent {

    private String title;

    private String content;

    private String url;

    private String imageUrl;

    private String thumbUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 同 getContent
     */
    public String getDescription() {
        return content;
    }

    /**
     * Writes the content field, so getContent returns what is set here, and whichever of the two
     * setters runs last wins.
     */
    public void setDescription(String description) {
        this.content = description;
    }

    public String getUrl() {
        return url;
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

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
