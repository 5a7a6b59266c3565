package com.bradelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HubTest {
    /** The Edit… buttons of the three rows. */
    private static final String EDIT_TOTEM = "click 408 58", EDIT_MUSIC = "click 408 82", EDIT_HEALTH = "click 408 106";

    /** J2: O opens the hub only while a player exists. */
    @Test
    void oKeyOpensTheHubInAWorldOnly() throws Exception {
        String out = new Game().run("key O", "tick", "join", "key O", "tick");
        assertEquals(1, Game.count(out, "screen opened: Tidewalker's Tweaks"), out);
        assertTrue(out.indexOf("screen opened") > out.indexOf("> join"), out);
    }

    /** J3: Mod Menu's factory builds the hub over the current screen, and Done goes back to it. */
    @Test
    void modMenuBuildsTheHubOverTheCurrentScreen() throws Exception {
        String out = new Game().run("modmenu", "modmenu", "click Done", "click Done");
        assertEquals(3, Game.count(out, "screen opened: Tidewalker's Tweaks"), out);
        assertTrue(out.endsWith("screen closed\nclicked\n> quit\nclient stopped\n"), out);
    }

    /** J4: toggles save each module's file; Edit… opens its screen; Done returns. */
    @Test
    void rowsToggleAndSaveAndEditOpensEachScreen() throws Exception {
        Game game = new Game();
        String out = game.run("modmenu", "click Totem Tweaks", "click Music Tweaks", "click Health Tweaks",
                "click Health Tweaks", "click Health Tweaks",
                EDIT_TOTEM, "click Done", EDIT_MUSIC, "click Done", EDIT_HEALTH, "click Done", "click Done");
        assertFalse(game.json("bradelor.json").get("enabled").getAsBoolean());
        assertTrue(game.json("tidepool-music.json").get("enabled").getAsBoolean());
        assertTrue(game.json("bradelor-health.json").get("enabled").getAsBoolean());
        for (String title : new String[]{"Totem Tweaks", "Music Tweaks", "Health Tweaks"})
            assertTrue(out.contains("screen opened: " + title + "\nclicked\n> click Done\nscreen opened: Tidewalker's Tweaks"), out);
        String again = Game.lastScreen(game.run("modmenu", "screen"));
        assertTrue(again.contains("\"Totem Tweaks: OFF\"") && again.contains("\"Music Tweaks: ON\"")
                && again.contains("\"Health Tweaks: ON\""), again);
    }
}
