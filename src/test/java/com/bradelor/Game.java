package com.bradelor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One game directory, started as a player starts it: the stand-in loader in a new JVM, fed typed
 * commands on standard input. Each run starts the client afresh in the same directory.
 */
final class Game {
    static final Path MEDIA = Path.of("src/test/resources/media").toAbsolutePath();

    final Path dir;
    private final List<String> extraClassPath = new ArrayList<>();

    Game() throws IOException {
        dir = Files.createTempDirectory("game");
    }

    Game withClassPath(String entry) {
        extraClassPath.add(Path.of(entry).toAbsolutePath().toString());
        return this;
    }

    Path config(String name) {
        return dir.resolve("config").resolve(name);
    }

    /** Writes a config file before the start. */
    Game write(String name, String json) throws IOException {
        Files.createDirectories(config(name).getParent());
        Files.writeString(config(name), json);
        return this;
    }

    JsonObject json(String name) throws IOException {
        return JsonParser.parseString(Files.readString(config(name))).getAsJsonObject();
    }

    /** Runs the commands, then quit; returns everything printed. The start must succeed. */
    String run(String... commands) throws Exception {
        Result r = start(commands);
        assertEquals(0, r.exit, r.output);
        return r.output;
    }

    record Result(int exit, String output) {}

    Result start(String... commands) throws Exception {
        List<String> cp = new ArrayList<>(extraClassPath);
        cp.add(Path.of("target/classes").toAbsolutePath().toString());
        cp.add(Files.readString(Path.of("target/classpath.txt")).strip());
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", String.join(File.pathSeparator, cp), "net.fabricmc.loader.impl.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        p.getOutputStream().write((String.join("\n", commands) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(60, TimeUnit.SECONDS);
        return new Result(p.exitValue(), out);
    }

    /** The lines printed after the last "> screen" command. */
    static String lastScreen(String output) {
        return output.substring(output.lastIndexOf("> screen"));
    }

    /** How many times text occurs. */
    static int count(String output, String text) {
        int n = 0;
        for (int i = output.indexOf(text); i >= 0; i = output.indexOf(text, i + 1)) n++;
        return n;
    }
}
