/*
 * Exposes Camera's setPos and setRotation through prefixed invokers, so other mixins can move and
 * turn the camera by casting it to this interface.
 */
package dalvefen.dev.conditionsmod.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public interface CameraAccessor {
    @Invoker("setPos")
    void conditionsmod$setPos(Vec3 pos);

    @Invoker("setRotation")
    void conditionsmod$setRotation(float yaw, float pitch);
}
