/*
 * Event value whose final code and title come from the constructor, with the one-argument form
 * leaving title null; the setters setCode and setTitle write the inherited number and label
 * instead.
 */
package com.veltadex.fanta.common.model.event;

public final class OptionalIdNamePair extends ValueBase{

    private final int code;
    private final String title;

    public OptionalIdNamePair(int code, String title) {
        this.code = code;
        this.title = title;
    }

    public OptionalIdNamePair(int code) {
        this(code, null);
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 设置结果码和提示（不改变请求 id 和标题字段）
     */
    public void setCode(int status) {
        setNumber(status);
    }

    public void setTitle(String message) {
        setLabel(message);
    }

    /**
     * 结果码，同 getNumber
     */
    public int getErrorCode() {
        return getNumber();
    }

    public int getEventId() {
        return getNumber();
    }

    public int getId() {
        // Returns the inherited number, not code: after new OptionalIdNamePair(3) then setCode(5),
        // getId returns 5 and getCode returns 3.
        return getNumber();
    }
}
