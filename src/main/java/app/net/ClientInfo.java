/*
 * Names a send target as a plain record; callers fill both fields.
 */
package app.net;

/**
 * A host that packets are sent to, by its id and its address as text.
 */
public final class ClientInfo {
    public int id;
    public String address;
}
