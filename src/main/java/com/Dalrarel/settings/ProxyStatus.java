/*
 * Exposes a proxy lookup's status, error code and chosen proxy, and lets the status be set; the
 * six constants are negative status codes.
 */
package com.Dalrarel.settings;

import java.net.Proxy;

public interface ProxyStatus
{
	public static final int PROXY_STATUS_MINUS_ONE = -1;

	public static final int PROXY_STATUS_MINUS_TWO = -2;

	public static final int PROXY_STATUS_MINUS_THREE = -3;

	public static final int PROXY_STATUS_MINUS_FOUR = -4;

	public static final int PROXY_STATUS_MINUS_FIVE = -5;

	public static final int PROXY_STATUS_MINUS_SIX = -6;

	int getStatus();

	int getErrorCode();

	Proxy getProxy();

	void setStatus(int status);
}
