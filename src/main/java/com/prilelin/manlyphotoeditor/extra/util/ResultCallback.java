package com.prilelin.manlyphotoeditor.extra.util;

/**
 * Answer of a single store request. code: 1 ok, negative on failure.
 */
public interface ResultCallback<T> {
    void onResult(int code, T data);
}
