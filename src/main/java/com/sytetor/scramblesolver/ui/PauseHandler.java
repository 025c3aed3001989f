/*
 * Handler that, while paused, holds the messages its subclass chooses to queue and replays them
 * oldest first on resume; other messages received while paused are dropped.
 */
package com.sytetor.scramblesolver.ui;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class PauseHandler extends Handler {
    private boolean paused;
 
    final Vector<Message> pendingMessages = new Vector<Message>();
    
    public final void resume() {
        paused = false;
        
        while (pendingMessages.size() > 0) {
        	Message msg = pendingMessages.elementAt(0);
        	pendingMessages.removeElementAt(0);
        	// Replayed messages go back through sendMessage rather than being processed directly.
        	sendMessage(msg);
        }
    }
 
    public final void pause() {
        paused = true;
    }
 
    @Override final public void handleMessage(Message msg) {
        if (paused) {
            if (shouldQueue(msg)) {
                // A copy is kept because the Looper recycles the original once handleMessage
                // returns.
                Message msgCopy = new Message();
                msgCopy.copyFrom(msg);
                pendingMessages.add(msgCopy);
            }
        } else {
            processMessage(msg);
        }
    }
 
    protected abstract void processMessage(Message msg);
 
    protected abstract boolean shouldQueue(Message msg);
}
