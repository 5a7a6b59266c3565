/*
 * At client start this loads the totem, music and health configs and scans the custom sounds
 * folder, then registers one key that opens the settings screen and three music hotkeys that start
 * unbound. One end-of-tick handler then runs, in order: the heart fade, the totem pop step, a
 * delayed screen restore, the settings key and the music hotkeys. The three *Down flags carry each
 * hotkey's pressed state from one tick to the next, so holding a key fires its action once.
 */
package com.bradelor.client;

import com.bradelor.HealthConfig;
import com.bradelor.MusicConfig;
import com.bradelor.TotemConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class BradeLorClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("bradelor");
    public static class_304 openGuiKey;
    public static MenuKeyMapping skipMusicKey;
    public static MenuKeyMapping prevMusicKey;
    public static MenuKeyMapping pauseMusicKey;
    /**
     * Pressed state of the skip key on the previous tick; the action fires only on a rising edge
     * (down now, up before).
     */
    private static boolean skipDown = false;
    private static boolean prevDown = false;
    private static boolean pauseDown = false;

    @Override
    public void onInitializeClient() {
        // Configs load before the tick handler is registered, so the first tick already reads
        // loaded values.
        TotemConfig.load();
        MusicConfig.load();
        HealthConfig.load();
        TotemSoundManager.loadCustomSounds();
        LOGGER.info("Vuurkrab's Tweaks initialized! Custom sounds directory: {}", TotemSoundManager.CUSTOM_SOUND_DIR);

        openGuiKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.bradelor.open_gui",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_O,
                class_304.class_11900.field_62556
        ));

        // Music keys start unbound; users assign them in Controls.
        skipMusicKey  = new MenuKeyMapping("key.bradelor.skip_music",  class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, class_304.class_11900.field_62556);
        KeyBindingHelper.registerKeyBinding(skipMusicKey);
        prevMusicKey  = new MenuKeyMapping("key.bradelor.prev_music",  class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, class_304.class_11900.field_62556);
        KeyBindingHelper.registerKeyBinding(prevMusicKey);
        pauseMusicKey = new MenuKeyMapping("key.bradelor.pause_music", class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN, class_304.class_11900.field_62556);
        KeyBindingHelper.registerKeyBinding(pauseMusicKey);

        // Runs after every client tick, so each step below advances at most once per tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            HeartFadeManager.tick(client);
            // In play the pop advances once per game tick; over a screen, ScreenMixin ticks it.
            if (TotemConfig.get().enabled && client.field_1755 == null) TotemPopRenderer.tick(client);
            // Restore vanilla screen after a delay
            if (TotemAnimationHandler.vanillaRestoreTicks > 0) {
                TotemAnimationHandler.vanillaRestoreTicks--;
                if (TotemAnimationHandler.vanillaRestoreTicks == 0
                        && TotemAnimationHandler.pendingRestoreScreen != null) {
                    class_437 screen = TotemAnimationHandler.pendingRestoreScreen;
                    // The pending screen is cleared before the restore is queued, so it is
                    // restored once even if the counter is set again later.
                    TotemAnimationHandler.pendingRestoreScreen = null;
                    client.execute(() -> client.method_29970(screen));
                }
            }
            // The while loop empties every queued press in one tick; the settings screen opens
            // only with a player present and gets the current screen as its parent.
            while (openGuiKey.method_1436()) {
                if (client.field_1724 != null) {
                    client.method_29970(new VuurkrabsTweaksScreen(client.field_1755));
                }
            }
            // Music hotkeys via raw key state (no-op while unbound).
            skipMusicKey.method_1436();
            prevMusicKey.method_1436();
            pauseMusicKey.method_1436();
            // The bound check runs first, so an unbound key is never polled; s is true only while
            // the assigned key is physically held in the game window.
            boolean s = isBound(skipMusicKey)
                    && class_3675.method_15987(client.method_22683(), skipMusicKey.getBoundKey().method_1444());
            // Rising edge only: the action fires on the first tick of a press, and skipDown then
            // blocks repeats until release.
            if (s && !skipDown) MusicTweaks.skipNow(client);
            skipDown = s;
            boolean p = isBound(prevMusicKey)
                    && class_3675.method_15987(client.method_22683(), prevMusicKey.getBoundKey().method_1444());
            if (p && !prevDown) MusicTweaks.goBack(client);
            prevDown = p;
            boolean pa = isBound(pauseMusicKey)
                    && class_3675.method_15987(client.method_22683(), pauseMusicKey.getBoundKey().method_1444());
            if (pa && !pauseDown) MusicTweaks.togglePause(client);
            pauseDown = pa;
        });

    }

    /** True when a keyboard key is assigned (music hotkeys default to unbound). */
    private static boolean isBound(MenuKeyMapping k) {
        // Requires the same key type used at registration plus a real key code; a binding of
        // another type returns false and is never polled as a keyboard key.
        class_3675.class_306 key = k.getBoundKey();
        return key.method_1442() == class_3675.class_307.field_1668 && key.method_1444() != GLFW.GLFW_KEY_UNKNOWN;
    }
}
