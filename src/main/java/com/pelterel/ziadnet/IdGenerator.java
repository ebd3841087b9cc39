package com.pelterel.ziadnet;

/**
 * Hands out increasing ids, shared by every instance, for notification ids.
 */
public class IdGenerator {
    private static int lastId = 0;

    public Integer next() {
        return ++lastId;
    }

    public Integer current() {
        return lastId;
    }
}
