// Stand-in for Minecraft's Item: only the members this mod calls.
package net.minecraft.world.item;

/** An item kind; its id lives in BuiltInRegistries.f_257033_. */
public class Item {
    private final int maxDamage;

    /** maxDamage: durability of a tool or armour piece, 0 for other items. */
    public Item(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    public int getMaxDamage() {
        return maxDamage;
    }
}
