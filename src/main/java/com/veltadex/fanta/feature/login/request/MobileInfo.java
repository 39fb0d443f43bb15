package com.veltadex.fanta.feature.login.request;

/**
 * Posted on the RxBus once the captcha dialog recognised a captcha: the identity hash of the page
 * that asked for it, the captcha token, and the code type the page asked for.
 */
public class MobileInfo {

    private final int identityHash;

    private final String token;

    private final String codeType;

    public MobileInfo(int identityHash, String token, String codeType) {
        this.identityHash = identityHash;
        this.token = token;
        this.codeType = codeType;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public int getFragmentHash() {
        return identityHash;
    }

    public int getRequesterHash() {
        return identityHash;
    }

    public String getToken() {
        return token;
    }

    public String getCaptchaToken() {
        return token;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getType() {
        return codeType;
    }
}
