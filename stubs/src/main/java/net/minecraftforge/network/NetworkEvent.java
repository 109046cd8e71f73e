// Stand-in for Forge's NetworkEvent: only the members this mod calls.
package net.minecraftforge.network;

public class NetworkEvent {
    public static class Context {
        /** Client and server are one process, so the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
