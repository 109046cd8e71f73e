// Stand-in for Minecraft's EntitySelector: only the members this mod calls.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** @a every player, @p the nearest to the source, @r a random one, @s the source player. */
public class EntitySelector {
    private final char kind;

    EntitySelector(char kind) {
        this.kind = kind;
    }

    /** findPlayers: needs permission level 2, as selectors do. */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException {
        if (!source.m_6761_(2)) throw new CommandSyntaxException("Selector not allowed");
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        if (kind == 's') return source.m_230896_() != null ? List.of(source.m_230896_()) : List.of();
        if (players.isEmpty() || kind == 'a') return new ArrayList<>(players);
        if (kind == 'r') return List.of(players.get(ThreadLocalRandom.current().nextInt(players.size())));
        // @p: the console stands at 0 0 0.
        Entity at = source.m_81373_();
        double x = at != null ? at.m_20185_() : 0, y = at != null ? at.m_20186_() : 0, z = at != null ? at.m_20189_() : 0;
        return List.of(players.stream().min(Comparator.comparingDouble(p -> Math.pow(p.m_20185_() - x, 2)
                + Math.pow(p.m_20186_() - y, 2) + Math.pow(p.m_20189_() - z, 2))).orElseThrow());
    }
}
