/*
 * Callback contract with one method, update, that takes no arguments.
 */
package com.sytetor.scramblesolver;

public interface UpdateListener {
    public void update();
}
