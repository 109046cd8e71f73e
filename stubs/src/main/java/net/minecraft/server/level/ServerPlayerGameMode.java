// Stand-in for Minecraft's ServerPlayerGameMode: only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    /** getGameModeForPlayer */
    public GameType m_9290_() {
        return gameType;
    }

    /** For tests. */
    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }
}
