// Stand-in for Minecraft's Connection: only the members this mod calls.
package net.minecraft.network;

public class Connection {
    /** Whether the client on this connection has the mod (the SimpleChannel stand-in reads it); set by tests and the launcher. */
    public boolean moddedClient;
}
