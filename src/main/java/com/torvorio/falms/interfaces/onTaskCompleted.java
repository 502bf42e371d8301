/*
 * Single callback through which CommonAsyncTask returns its result; each caller casts the Object
 * to the type its request yields.
 */
package com.torvorio.falms.interfaces;

/**
 * Receives the result of a CommonAsyncTask on the main thread, or null when the request failed.
 */
public interface onTaskCompleted {
    void onTaskCompleted(Object object);
}
