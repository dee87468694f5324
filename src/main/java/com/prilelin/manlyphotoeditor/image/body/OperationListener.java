package com.prilelin.manlyphotoeditor.image.body;

/**
 * Told after each change of the reshape history: undo and redo counts and the operation type.
 */
public interface OperationListener {
    void onOperationChanged(int undoCount, int redoCount, int type);
}
