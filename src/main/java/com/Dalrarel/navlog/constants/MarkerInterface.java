package com.Dalrarel.navlog.constants;

/**
 * Marker Interface
 */
public interface MarkerInterface
{
}
