/*
 * Stand-in for the proxy-vole library's ProxySearch (not served by Maven Central): a small
 * replacement written from this project's callers (Kernel/WebInterface/proxy/ProxyFinder) that
 * hands on to java.net.ProxySelector.getDefault(), which reads the system's proxy settings when
 * java.net.useSystemProxies is set.
 */
package com.btr.proxy.search;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

public class ProxySearch
{
	public enum Strategy
	{
		IE, FIREFOX, ENV_VAR, JAVA
	}

	private final List<Strategy> strategies = new ArrayList<Strategy>();

	public void addStrategy(Strategy strategy)
	{
		strategies.add(strategy);
	}

	public void setPacCacheSettings(int size, long ttl)
	{
		// The default selector keeps no PAC scripts, so there is nothing to cache.
	}

	public ProxySelector getProxySelector()
	{
		// Strategies go unsearched, unlike proxy-vole, which tries each.
		return strategies.isEmpty() ? null : ProxySelector.getDefault();
	}
}
