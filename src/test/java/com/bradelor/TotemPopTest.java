/*
 * Checks the totem pop both ways: the mod's own pop, drawn at the hand, and vanilla's floating
 * totem, moved and scaled. Runs give the player a totem, trigger "pop", advance game ticks, and
 * read the frames printed by "screen". Splitting on "> screen" numbers the frames from 1. Configs
 * written with Game.write carry into later runs of the same Game.
 */
package com.bradelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TotemPopTest {
    /**
     * Settings for the mod's own pop instead of vanilla's: a flat spin at 360, with the flash on.
     */
    private static final String CUSTOM = "{\"vanillaAnimation\": false, \"rotationEnabled\": true, \"spinAxis\": \"flat\","
            + " \"flashEffect\": true, \"rotationSpeed\": 360}";

    /** J9: the vanilla pop is cancelled; the mod's pop is drawn at the hand with glow, flash, spin and sound. */
    @Test
    void customPopReplacesTheVanillaOne() throws Exception {
        Game game = new Game().write("bradelor.json", CUSTOM);
        // The three screen commands print frames with no tick between them, and the last frame
        // comes 60 ticks later.
        String out = game.run("join", "give off totem", "tick", "pop", "tick 5", "screen", "screen", "screen", "tick 60", "screen");
        assertFalse(out.contains("floating item shown"), out);
        assertEquals(1, Game.count(out, "sound play: minecraft:item.totem.use"), out);
        // The third frame has the totem drawn at x 96.0; per sideFollowsTheHand, that is the
        // off-hand side without swapSides.
        String frame = out.split("> screen")[3];
        assertTrue(frame.contains("item minecraft:totem_of_undying -8,-8 pose [-0.000 0.420 -0.420 -0.000 96.0 "), frame);
        // The flash is a fill over the whole 640×360 HUD in colour FFCC44, with some alpha byte.
        assertTrue(frame.contains("fill 0,0 640,360 #") && frame.contains("FFCC44\n"), frame);
        assertFalse(Game.lastScreen(out).contains("item minecraft:totem_of_undying"), out);
    }

    /** The pop lasts Duration game ticks, however many frames are drawn between them. */
    @Test
    void customPopEndsAfterItsDurationInGameTicks() throws Exception {
        Game game = new Game().write("bradelor.json", CUSTOM.replace("}", ", \"animationDuration\": 20}"));
        // With a 20-tick duration, the pop is still drawn after 19 ticks, in every frame, and gone
        // after one more tick.
        String out = game.run("join", "give off totem", "tick", "pop", "tick 19", "screen", "screen", "screen", "tick", "screen");
        assertTrue(out.split("> screen")[3].contains("item minecraft:totem_of_undying"), out);
        assertFalse(Game.lastScreen(out).contains("item minecraft:totem_of_undying"), out);
    }

    @Test
    void overAScreenThePopShowsOnlyWithPopInInventory() throws Exception {
        Game game = new Game().write("bradelor.json", CUSTOM);
        // modmenu leaves a screen open while the totem pops. GuiMixin skips drawing whenever a
        // screen is open, so only popInInventory can show it.
        String[] pop = {"join", "give main totem", "modmenu", "pop", "tick 3", "screen"};
        assertFalse(Game.lastScreen(game.run(pop)).contains("item minecraft:totem_of_undying"));
        game.write("bradelor.json", CUSTOM.replace("}", ", \"popInInventory\": true}"));
        assertTrue(Game.lastScreen(game.run(pop)).contains("item minecraft:totem_of_undying"));
    }

    @Test
    void sideFollowsTheHandSwapAndTheLastHandThatLostATotem() throws Exception {
        Game game = new Game().write("bradelor.json", CUSTOM);
        String main = Game.lastScreen(game.run("join", "give main totem", "pop", "tick 3", "screen"));
        // A main-hand pop is drawn at x 544.0.
        assertTrue(main.contains(" 544.0 "), main);
        // The main-hand totem is removed before the pop, yet the pop still uses the main side,
        // because that hand last lost a totem.
        String fallback = Game.lastScreen(game.run("join", "give main totem", "tick", "give main none", "tick",
                "pop", "tick 3", "screen"));
        assertTrue(fallback.contains(" 544.0 "), fallback);
        game.write("bradelor.json", CUSTOM.replace("}", ", \"swapSides\": true}"));
        String swapped = Game.lastScreen(game.run("join", "give main totem", "pop", "tick 3", "screen"));
        // With swapSides on, a main-hand pop moves to x 96.0.
        assertTrue(swapped.contains(" 96.0 "), swapped);
    }

    /** J10: the game's floating totem is kept, moved to the hand and scaled, with the flash and the sound. */
    @Test
    void vanillaPopIsMovedToTheHandAndScaled() throws Exception {
        Game game = new Game().write("bradelor.json", "{\"flashEffect\": true}");
        String out = game.run("join", "give main totem", "pop", "tick", "screen");
        assertTrue(out.contains("floating item shown: minecraft:totem_of_undying"), out);
        // With the default vanilla animation, the floating totem is moved to the hand side and
        // scaled down to 0.017.
        assertTrue(out.contains("translate(0.871, -0.420, -1.000) scale(0.017, 0.017, 0.017)"), out);
        assertTrue(Game.lastScreen(out).contains("fill 0,0 640,360 #"), out);
        assertEquals(1, Game.count(out, "sound play: minecraft:item.totem.use"), out);

        game.write("bradelor.json", "{\"enabled\": false}");
        out = game.run("join", "give main totem", "pop", "tick");
        // With the module off, the floating totem keeps the plain translate and a 0.1 scale, and
        // no totem sound line is printed.
        assertTrue(out.contains("translate(0.000, 0.000, -1.000) scale(0.100, 0.100, 0.100)"), out);
        assertFalse(out.contains("sound play: minecraft:item.totem.use"), out);
    }

    /** J11: Test Animation closes the screen, plays the pop in the chosen style and reopens the screen. */
    @Test
    void testAnimationPlaysWithNoScreenThenReopensIt() throws Exception {
        Game game = new Game();
        // "click 408 58" is the Totem row's Edit… button. After 44 ticks there is still no screen;
        // one more tick reopens Totem Tweaks.
        String[] test = {"join", "modmenu", "click 408 58", "click Test Animation", "tick 44", "screen", "tick", "screen"};
        String out = game.run(test);
        assertTrue(out.contains("click Test Animation\nscreen closed\nsound play: minecraft:item.totem.use"), out);
        assertTrue(out.contains("floating item shown"), out);
        assertTrue(out.split("> screen")[1].startsWith("\nscreen: none"), out);
        assertTrue(Game.lastScreen(out).startsWith("> screen\nscreen: \"Totem Tweaks\""), out);

        game.write("bradelor.json", "{\"vanillaAnimation\": false}");
        // The mod's own pop shows at 40 ticks, and the screen is back 12 ticks later.
        out = game.run("join", "modmenu", "click 408 58", "click Test Animation", "tick 40", "screen", "tick 12", "screen");
        assertFalse(out.contains("floating item shown"), out);
        assertTrue(out.split("> screen")[1].contains("item minecraft:totem_of_undying"), out);
        assertTrue(Game.lastScreen(out).startsWith("> screen\nscreen: \"Totem Tweaks\""), out);
    }
}
