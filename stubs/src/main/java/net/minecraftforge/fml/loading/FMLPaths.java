// Stand-in for Forge's FMLPaths: only the members this mod calls.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    /** The game directory is the working directory, read at each call. */
    public Path get() {
        return Path.of(System.getProperty("user.dir"));
    }
}
