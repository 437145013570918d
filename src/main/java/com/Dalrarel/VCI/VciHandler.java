package com.Dalrarel.VCI;

/**
 * Marks a class that the vehicle interface side hands its layout work to (app/component/LayoutCollection).
 */
public interface VciHandler {
}
