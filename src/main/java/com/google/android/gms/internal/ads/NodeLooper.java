/*
 * Gives a MulticastNode a message loop on its own thread. run prepares a Looper, publishes a
 * Handler on it with the given callback, and blocks in loop until that looper quits.
 */
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

import app.net.MulticastNode;

/**
 * The looper thread of a MulticastNode: its handler runs here, and node.stop() quits it.
 */
public final class NodeLooper implements Runnable {
    private final MulticastNode node;
    private final Handler.Callback callback;

    public NodeLooper(MulticastNode node, Handler.Callback callback, int kind, boolean flag) {
        this.node = node;
        this.callback = callback;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Other threads see node.handler as null until this line has run.
        node.handler = new Handler(Looper.myLooper(), callback);
        Looper.loop();
    }
}
