/*
 * Finds proxies for a URI by running a lazily built ProxySearch that tries IE, Firefox,
 * environment-variable and Java settings in that order. Building the search also installs its
 * selector as the JVM-wide default, and each lookup sets java.net.useSystemProxies, so both calls
 * affect the whole process. selectProxy takes the first usable proxy, and findProxies returns all
 * of them.
 */
package com.Dalrarel.Kernel.WebInterface.proxy;

import com.Dalrarel.settings.ProxyConfig;
import com.btr.proxy.search.ProxySearch;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of ProxyConfig. Uses ProxySearch to find the appropriate proxies for the
 * specified URI.
 */
public class ProxyFinder implements ProxyConfig {

  private ProxySearch search;
  private ProxySelector selector;

  private int pacCacheSize = 32;
  /**
   * PAC cache settings: 32 entries kept for 300000 ms, which is five minutes.
   */
  private long pacCacheExpiry = 300000;
  
    public ProxyFinder() {
    }

    
@Override
public List<Proxy> findProxies(URI uri) {

    List<Proxy> lst = new ArrayList<Proxy>();

    try {
        int port = uri.getPort();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        String ports = port > 0 ? ":" + String.valueOf(port) : "";
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.US);
        formatter.format("%s://%s%s%s", scheme, host, ports, path);
        System.setProperty("java.net.useSystemProxies", "true");

          getProxySearch().setPacCacheSettings(pacCacheSize, pacCacheExpiry);

        ProxySelector sel = getProxySearch().getProxySelector();
        if (sel != null) {
          List<Proxy> ps = sel.select(uri);
          InetSocketAddress sockaddr = null;
          for (Proxy proxy: ps) {
            // Entries with no address, such as Proxy.NO_PROXY, are dropped, so a direct-only
            // result gives an empty list. Any exception gives the entries collected so far.
            if ((sockaddr = (InetSocketAddress) proxy.address()) != null) {
              lst.add(proxy);
            }
          }
        }
        formatter.close();
    } catch (Exception ex) {
      ex.printStackTrace(); 
    }

    return(lst);
  }

  /**
   * A search passed to setProxySearch bypasses this setup, so its selector is never made the
   * default.
   */
  ProxySearch getProxySearch() {
    if (search == null) {
      search = new ProxySearch();
      search.addStrategy(ProxySearch.Strategy.IE);
      search.addStrategy(ProxySearch.Strategy.FIREFOX);
      search.addStrategy(ProxySearch.Strategy.ENV_VAR);
      search.addStrategy(ProxySearch.Strategy.JAVA);
        selector = search.getProxySelector();
        if (selector != null) {
            ProxySelector.setDefault(selector);
        }
    }
    return(search);
  }

    @Override
    public void setProxySearch(ProxySearch search) {
        this.search = search;
        // Restores the default cache settings, 32 entries and 300000 ms, after each replacement.
        setCacheTtl(32, 5 * 60 * 1000);
    }

    @Override
    public void setCacheTtl(int pacCacheSize, long pacCacheExpiry) {
        this.pacCacheSize = pacCacheSize;
        this.pacCacheExpiry = pacCacheExpiry;
    }

    @Override
    public Proxy selectProxy(URI uri) {
        List<Proxy> result = findProxies(uri);

        if(result.size()>0) return result.get(0);
        return null;
    }

}
