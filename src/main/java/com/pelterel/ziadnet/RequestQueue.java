package com.pelterel.ziadnet;

/**
 * Started by the main screen; nothing is queued on it, since ServerClient drops a second request
 * of a kind that is already in flight.
 */
public class RequestQueue {
    public void start() {
    }
}
