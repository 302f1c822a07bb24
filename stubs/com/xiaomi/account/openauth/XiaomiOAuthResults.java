// Stand-in for Xiaomi's account OAuth SDK (sign-in, which the registry does not serve and which
// is not rebuilt): the outcome of a Xiaomi sign-in, a code or an error.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String code;
    private final int errorCode;
    private final String errorMessage;

    public XiaomiOAuthResults(String code, int errorCode, String errorMessage) {
        this.code = code;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getCode() {
        return code;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
