// Stand-in for Minecraft's Input: only the members this mod calls.
package net.minecraft.client.player;

/** The local player's movement input for one tick. */
public class Input {
    /** Sideways impulse. */
    public float f_108566_;
    /** Forward impulse. */
    public float f_108567_;
    public boolean f_108568_; // up (forward key)
    public boolean f_108569_; // down (back key)
    public boolean f_108570_; // left
    public boolean f_108571_; // right
    public boolean f_108572_; // jumping
    public boolean f_108573_; // shift key down
}
