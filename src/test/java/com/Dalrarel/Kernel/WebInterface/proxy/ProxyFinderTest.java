package com.Dalrarel.Kernel.WebInterface.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;

import org.junit.jupiter.api.Test;

class ProxyFinderTest
{
	@Test
	void selectsTheConfiguredProxyAndNoneForDirect() throws Exception
	{
		// .invalid is a reserved top-level domain that never resolves, so no real host is
		// contacted.
		URI uri = new URI("http://updates.invalid/catalog/list.xml");
		// With no http.proxyHost set, selectProxy gives null for the direct connection.
		System.clearProperty("http.proxyHost");
		assertNull(new ProxyFinder().selectProxy(uri), "a DIRECT connection has no proxy");

		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "3128");
		try
		{
			Proxy proxy = new ProxyFinder().selectProxy(uri);
			assertEquals(Proxy.Type.HTTP, proxy.type());
			InetSocketAddress address = (InetSocketAddress) proxy.address();
			assertEquals("localhost", address.getHostString());
			assertEquals(3128, address.getPort());
		}
		finally
		{
			// System properties are JVM-wide, so they are cleared even on failure to keep later
			// tests from using this proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
