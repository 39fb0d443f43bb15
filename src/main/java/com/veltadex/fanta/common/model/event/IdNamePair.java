/*
 * Event value with a final code and title set at construction, plus ValueBase's mutable number and
 * label. getFragmentHash and getShareChannel alias code and title, while the result code lives in
 * the inherited number.
 */
package com.veltadex.fanta.common.model.event;

public final class IdNamePair extends ValueBase{

    private final int code;
    private final String title;

    public IdNamePair(int code, String title) {
        this.code = code;
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 发起分享的页面标识，同 getCode
     */
    public int getFragmentHash() {
        return code;
    }

    /**
     * 分享渠道，同 getTitle
     */
    public String getShareChannel() {
        return title;
    }

    /**
     * 结果码，同 getNumber
     */
    public int getResultCode() {
        return getNumber();
    }

    public void setResultCode(int resultCode) {
        setNumber(resultCode);
    }
}
