/*
 * Listener with a single no-argument call made when a timeout occurs.
 */
package ble.event;

public interface TimeoutListener {

    void onTimeout();
}
