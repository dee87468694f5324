package com.prilelin.manlyphotoeditor.fullscreen.task;

/**
 * Run by the loader once the fullscreen ad is there (or failed: a null result).
 */
public abstract class FullscreenTask implements Runnable {
    private Object result;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
