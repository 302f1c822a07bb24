// Stand-in for Xiaomi's account OAuth SDK (sign-in, which the registry does not serve and which
// is not rebuilt): a pending Xiaomi sign-in, read with getResult() off the main thread.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {
    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
