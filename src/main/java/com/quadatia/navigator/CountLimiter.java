/*
 * A counter that rises by one up to limit and never beyond it.
 */
package com.quadatia.navigator;

/**
 * General count limiter
 */
public class CountLimiter {
    private int limit;
    public int count = 0;
    public int max;

    public CountLimiter(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public synchronized void setLimit(int allowable) {
        limit = allowable;
    }

    public synchronized boolean reachedLimit() {
        // True one step early. Example: with limit 3, increments give 1, 2, 3, 3, and this returns
        // true once count is 2.
        return count >= limit - 1;
    }

    public void reset() {
        count = 0;
    }

    public int increment() {
        if(count + 1 <= limit) {
            count += 1;
        }
        return count;
    }
}
