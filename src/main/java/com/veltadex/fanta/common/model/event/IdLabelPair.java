/*
 * Event value with a final serial and label fixed at construction, alongside the mutable number
 * and a separate label inherited from ValueBase; getLabel2 reads this class's own label, while
 * getLabel reads the inherited one.
 */
package com.veltadex.fanta.common.model.event;

public final class IdLabelPair extends ValueBase{

    private final int serial;
    private final String label;

    public IdLabelPair(int serial, String label) {
        this.serial = serial;
        this.label = label;
    }

    public int getSerial() {
        return serial;
    }

    public String getLabel2() {
        return label;
    }

    /**
     * 设置结果码（不改变请求序号）
     */
    public void setSerial(int status) {
        // serial is final, so setSerial(200) leaves getSerial untouched; only getResultCode and
        // getStatus then return 200.
        setNumber(status);
    }

    public int getId() {
        return serial;
    }

    /**
     * 发起分享的页面标识，同 getId
     */
    public int getFragmentHash() {
        return serial;
    }

    /**
     * 分享渠道，同 getLabel2
     */
    public String getShareChannel() {
        return label;
    }

    /**
     * 结果码，同 getNumber
     */
    public int getResultCode() {
        return getNumber();
    }
}
