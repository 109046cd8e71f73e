// Stand-in for Minecraft's EnchantmentInstance: only the members this mod calls.
package net.minecraft.world.item.enchantment;

/** One enchantment with its level. */
public class EnchantmentInstance {
    /** enchantment */
    public final Enchantment f_44947_;
    /** level */
    public final int f_44948_;

    public EnchantmentInstance(Enchantment enchantment, int level) {
        this.f_44947_ = enchantment;
        this.f_44948_ = level;
    }
}
