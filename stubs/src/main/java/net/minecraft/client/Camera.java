// Stand-in for Minecraft's Camera: only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Only the setters CameraAccessor invokes by name. */
public class Camera {
    protected void setPos(Vec3 position) {
    }

    protected void setRotation(float yRot, float xRot) {
    }
}
