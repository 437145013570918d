/*
 * Holds one constant, the key string "url".
 */
package com.Dalrarel.navlog.constants;

public interface UrlConstants
{
    String urlKey = "url";
}
