// Stand-in for Minecraft's ItemStack: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** An item with a count, damage and an optional tag. */
public final class ItemStack {
    private static final Item AIR = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("air"));
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(AIR, 0);

    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    /** isEmpty: air or a count of 0 or less. */
    public boolean m_41619_() {
        return item == AIR || count <= 0;
    }

    /** getItem: air for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? AIR : item;
    }

    /** getCount: 0 for an empty stack. */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** copy: count, damage and tag; an empty stack copies to f_41583_. */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.tag = tag != null ? tag.copy() : null;
        return copy;
    }

    /** getHoverName: the item's English name from its id, e.g. "Diamond Sword". */
    public Component m_41786_() {
        return Component.m_237113_(BuiltInRegistries.f_257033_.nameOf(m_41720_()));
    }

    /** getMaxDamage */
    public int m_41776_() {
        return item.getMaxDamage();
    }

    /** getDamageValue */
    public int m_41773_() {
        return damage;
    }

    /** hasTag: a tag with at least one entry. */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.isEmpty();
    }

    /** getTag: may be null. */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getTagElement: the compound under key in the tag, or null. */
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? (CompoundTag) tag.get(key) : null;
    }

    /** For tests. */
    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    /** For tests: the tag, made when missing (e.g. to add display.Lore). */
    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(m_41720_());
    }
}
