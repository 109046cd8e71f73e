// Stand-in for Minecraft's Registry: only the members this mod calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Values by id and ids by value; a registry with a default id answers that value for unknown ids. */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    private final ResourceLocation defaultId;

    /** defaultId: the id answered for an unknown one, or null for none. */
    public Registry(String defaultId) {
        this.defaultId = defaultId != null ? new ResourceLocation(defaultId) : null;
    }

    /** Registers value under id ("path" means minecraft:path); for BuiltInRegistries and tests. */
    public <V extends T> V register(String id, V value) {
        ResourceLocation key = new ResourceLocation(id);
        byId.put(key, value);
        ids.put(value, key);
        return value;
    }

    /** get: the value with this id, else the default value (or null). */
    public T m_7745_(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    /** containsKey: whether a value has this id. */
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** getKey: the id of value, or null when it is not registered. */
    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }

    /** English name made from the id's path ("diamond_sword" gives "Diamond Sword"), as item and entity names. */
    public String nameOf(T value) {
        ResourceLocation id = m_7981_(value);
        if (id == null) return "?";
        StringBuilder name = new StringBuilder();
        for (String word : id.m_135815_().split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
