// Stand-in for the ad SDK's HTTP DNS resolver (Xiaomi's global ads SDK is not served; ad services are not
// rebuilt): every lookup is handed to the DNS it is given.
package net.client;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class HttpDns implements Dns {

    private final Dns delegate;

    public HttpDns(Dns delegate) {
        this.delegate = delegate == null ? Dns.SYSTEM : delegate;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return delegate.lookup(hostname);
    }
}
