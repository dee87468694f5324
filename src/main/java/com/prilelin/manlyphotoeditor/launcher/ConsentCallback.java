/*
 * Receives the allow-or-refuse answer of a consent request.
 */
package com.prilelin.manlyphotoeditor.launcher;

public interface ConsentCallback {
    void onResult(boolean allow);
}
