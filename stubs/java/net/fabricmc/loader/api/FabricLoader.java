// Stand-in for Fabric Loader's FabricLoader: the game and config folders and the mods' entrypoints.
package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.Launcher;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The working directory, unless the system property {@code bradelor.gameDir} names another. */
    public Path getGameDir() {
        return Paths.get(System.getProperty("bradelor.gameDir", ".")).toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try { Files.createDirectories(dir); } catch (Exception e) { throw new IllegalStateException(e); }
        return dir;
    }

    /** New instances of every class the mods list under {@code key}, loaded by the game's class loader. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String name : Launcher.entrypoints(key)) {
            try {
                out.add(type.cast(Class.forName(name, true, Launcher.gameLoader()).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create entrypoint " + name, e);
            }
        }
        return out;
    }
}
