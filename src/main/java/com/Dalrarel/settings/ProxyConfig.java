/*
 * Finds proxies for a URI through a proxy search, caches the results with a time-to-live, and
 * selects one proxy. The static helpers read the host and port from a proxy's socket address.
 */
package com.Dalrarel.settings;

import com.btr.proxy.search.ProxySearch;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.List;

public interface ProxyConfig {
    void setProxySearch(ProxySearch proxySearch);

    List<Proxy> findProxies(URI pageUri);

    void setCacheTtl(int proxyResultCacheScope, long ttl);

    Proxy selectProxy(java.net.URI pageURL);

    /**
     * A DIRECT proxy has a null address, so these helpers throw for it.
     */
    static String getHost(Proxy proxy) {
        return ((InetSocketAddress) proxy.address()).getHostName();
    }
    static int getPort2(Proxy proxy) {
        return ((InetSocketAddress) proxy.address()).getPort();
    }
}
