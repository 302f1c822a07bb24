// Stand-in for Xiaomi's account OAuth SDK (sign-in, which the registry does not serve and which
// is not rebuilt): the error of a failed Xiaomi sign-in.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
