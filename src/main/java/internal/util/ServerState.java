/*
 * Mutable holder of two public int fields, with no behavior.
 */
package internal.util;

public final class ServerState {

    public int serverId;

    public int requestCount;
}
