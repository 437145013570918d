/*
 * Probes the server URL from the connection settings over HTTP and returns either the response
 * code or a negative error code. getStatus connects directly, and getErrorCode first asks the
 * ProxyConfig for a proxy for that URL and connects through it. Both methods store the proxy they
 * used in currentProxy, which getProxy returns afterwards. performRequest turns failures into
 * codes: -2 no URL, -3 refused or timed out, -4 unknown host, -5 URL not convertible to a URI, -6
 * no proxy found, and -1 otherwise.
 */
package com.Dalrarel.Kernel.WebInterface.proxy;

import com.Dalrarel.settings.ConnectionSettings;
import com.Dalrarel.settings.ProxyConfig;
import com.Dalrarel.settings.ProxyStatus;
import com.sun.org.apache.xerces.internal.util.URI.MalformedURIException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import java.util.Base64;

public class ConnectionTester implements ProxyStatus {
    private final ConnectionSettings urlSource;
    private final ProxyConfig proxyFinder;
    /**
     * Connect timeout in milliseconds, 10 000 by default; setStatus replaces it, and it is not
     * applied to reading the response.
     */
    private int timeout = 10 * 1000;
    private Proxy currentProxy;

    public ConnectionTester(ConnectionSettings urlSource) {
        this.urlSource = urlSource;
        proxyFinder = new ProxyFinder();
    }

    public ConnectionTester(ConnectionSettings urlSource, ProxyConfig proxyFinder) {
        this.urlSource = urlSource;
        this.proxyFinder = proxyFinder;
    }

    @Override
    public int getStatus() {
        currentProxy = Proxy.NO_PROXY;
        return performRequest(urlSource.getServerUrl());
    }

    @Override
    public int getErrorCode() {
        // Stays -1 when the settings give no URL, because performRequest, which would answer -2,
        // is never reached.
        int result = -1;
        URL url = urlSource.getServerUrl();

        if (url != null) {
            final URI uri = toUri(url);
            if (uri != null) {
                Proxy proxy = proxyFinder.selectProxy(uri);
                currentProxy = proxy;
                // ProxyFinder answers null when selection yields no proxy with an address, for
                // example only DIRECT, so that case gives -6 without any request.
                if (proxy != null) {
                    result = performRequest(urlSource.getServerUrl(), proxy);
                } else {
                    // no proxy found
                    result = -6;
                    currentProxy = Proxy.NO_PROXY;
                }
            } else {
                // invalid URL
                result = -5;
            }
        }
        return result;
    }

    private URI toUri(URL url) {
        URI result = null;
        try {
            result = url.toURI();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    private int performRequest(URL url, Proxy... proxyInput) {
        int result = -1;

        try {
            if (url != null) {
                if (proxyInput.length > 0) {
                    result = requestViaProxy(url, proxyInput);
                } else {
                    result = requestDirect(url);
                }
            } else {
                result = -2;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Exceptions not matched below leave the result at -1, for example the cast failure on
            // a non-HTTP URL or the one thrown when the proxy host does not resolve.
            if (e instanceof MalformedURIException) {
                result = -2;
            } else if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
                result = -3;
            } else if (e instanceof UnknownHostException) {
                result = -4;
            } else if (e instanceof SecurityException || e instanceof IllegalArgumentException || e instanceof UnsupportedOperationException) {
            }
        }

        return result;
    }

    private int requestDirect(URL url) throws IOException {
        String encoding = Base64.getEncoder().encodeToString(("USERNAME" + ':' + "PASSWORD").getBytes());
        URLConnection uc = url.openConnection();
        uc.setRequestProperty("Authorization", "Basic " + encoding);
        uc.setConnectTimeout(timeout);
        uc.connect();
        return ((HttpURLConnection) uc).getResponseCode();
    }

    private int requestViaProxy(URL url, Proxy... proxyInput) throws IOException {
        Proxy proxy = proxyInput[0];
        // The proxy host is resolved here, and the proxy is rebuilt as an HTTP proxy on the
        // numeric address and the same port, so the incoming proxy type is not kept.
        InetSocketAddress sockaddr = new InetSocketAddress(ProxyConfig.getHost(proxy),ProxyConfig.getPort2(proxy));
        InetAddress inadLocalHost = sockaddr.getAddress();
        // getAddress is null for a host that could not be resolved, so this call throws and
        // performRequest returns -1.
        String hostinfo = inadLocalHost.getHostAddress();
        InetSocketAddress addr = new InetSocketAddress(hostinfo,ProxyConfig.getPort2(proxy));
        Proxy proxytouse = new Proxy(Proxy.Type.HTTP,addr);
        String encoding = Base64.getEncoder().encodeToString(("USERNAME"+ ':' +"PASSWORD").getBytes());
        URLConnection uc = url.openConnection(proxytouse);
        uc.setRequestProperty("Authorization", "Basic " + encoding);
        uc.setConnectTimeout(timeout);
        uc.connect();
        return ((HttpURLConnection) uc).getResponseCode();
    }

    @Override
    public void setStatus(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public Proxy getProxy() {
        return currentProxy;
    }
}
