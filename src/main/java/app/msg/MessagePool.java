/*
 * Maps an op code to its body layout and builds the packet. Ops not listed, such as 10, get kind 0
 * and carry no body.
 */
package app.msg;

import app.net.Packet;

/**
 * Makes packets with the wire kind that belongs to their op code. Each call returns a new packet,
 * because callers fill it and queue it for another thread.
 */
public final class MessagePool {

    /**
     * op 1 and 8 carry a label and a value (kind 1), 3 the lobby (kind 2), 4 a game page (kind 3),
     * 5 a vote (kind 4) and 6 a quest card (kind 5). Every other op is a header only (kind 0).
     */
    public static Packet obtain(int op) {
        // kind depends on op alone, so all packets with the same op share one layout.
        int kind;
        switch (op) {
            case 1:
            case 8:
                kind = 1;
                break;
            case 3:
                kind = 2;
                break;
            case 4:
                kind = 3;
                break;
            case 5:
                kind = 4;
                break;
            case 6:
                kind = 5;
                break;
            default:
                kind = 0;
                break;
        }
        return new Packet(op, kind);
    }
}
