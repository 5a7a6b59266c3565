/*
 * Starts the client and checks three things: the mod loads through its entrypoint, the mixins are
 * applied, and the keys and configs are set up. It also checks that a mixin whose target is
 * missing stops the start.
 */
package com.bradelor;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest {
    /** J1: mixins woven, configs loaded, sounds folder made, four keys, the init line. */
    @Test
    void startLoadsTheModThroughItsEntrypoint() throws Exception {
        Game game = new Game().write("bradelor-health.json", "{\"enabled\": true}")
                .write("tidepool-music.json", "{\"enabled\": true}");
        // The hub is opened with the O key after joining, so the final frame shows each module's
        // toggle.
        String out = game.run("join", "key O", "tick", "screen");
        assertTrue(out.contains("[loader] mixins applied from bradelor.mixins.json: 6 targets"), out);
        assertTrue(out.contains("Vuurkrab's Tweaks initialized! Custom sounds directory: " + game.config("bradelor/sounds")), out);
        assertTrue(Files.isDirectory(game.config("bradelor/sounds")));
        // The open key has code 79; the three music keys have -1, so they are registered unbound.
        for (String key : new String[]{"open_gui = 79", "skip_music = -1", "prev_music = -1", "pause_music = -1"})
            assertTrue(out.contains("key registered: key.bradelor." + key), out);
        String hub = Game.lastScreen(out);
        assertTrue(hub.contains("\"Totem Tweaks: ON\"") && hub.contains("\"Music Tweaks: ON\"")
                && hub.contains("\"Health Tweaks: ON\""), hub);
    }

    @Test
    void aMixinThatDoesNotApplyFailsTheStart() throws Exception {
        // The broken classes come first on the class path, so their mixin, which targets the
        // missing method_0000, is the one applied, and the start must exit nonzero before "client
        // started".
        Game.Result r = new Game().withClassPath("target/test-classes/broken").withClassPath("target/test-classes").start();
        assertNotEquals(0, r.exit(), r.output());
        assertTrue(r.output().contains("method_0000"), r.output());
        assertTrue(!r.output().contains("client started"), r.output());
    }
}
