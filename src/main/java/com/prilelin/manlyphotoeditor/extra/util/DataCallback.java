package com.prilelin.manlyphotoeditor.extra.util;

/**
 * Answer of a paged store load. code: 1 ok, -1 network/HTTP/parse failure, -2 bad server status.
 */
public interface DataCallback<T> {
    void onResult(int code, T data, int moduleId, int pageId, int position, boolean refresh);
}
