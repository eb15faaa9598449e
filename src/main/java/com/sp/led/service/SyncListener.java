/*
 * Listener the service calls to request a sync after a status notification.
 */
package com.sp.led.service;

public interface SyncListener {
    void requestSync();
}
