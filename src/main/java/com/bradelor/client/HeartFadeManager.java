package com.bradelor.client;

import com.bradelor.HealthConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Fades the player's LOST health-bar hearts instead of letting them vanish instantly.
 *
 * All optional — gated by {@link HealthConfig#heartsFade}. When off, lost hearts render normally
 * (instant disappear) and this class does nothing.
 *
 * Render-only: it overlays faded copies of vanilla's heart sprites on top, so the normal
 * health-bar keeps updating.
 *
 * Tracks fill level (full / half / empty) per heart slot each tick. When a slot drops, its ghost
 * shows the pre-damage heart and fades it out. Regains either fade in (the bar keeps the slot's
 * old fill meanwhile, see {@link #shownHealth}) or appear instantly, depending on
 * {@link HealthConfig#fadeOnHeal}.
 */
@Environment(EnvType.CLIENT)
public final class HeartFadeManager {
    private HeartFadeManager() {}

    private static final class_2960 FULL = class_2960.method_60654("minecraft:hud/heart/full");
    private static final class_2960 HALF = class_2960.method_60654("minecraft:hud/heart/half");
    private static final class_2960 HC_FULL = class_2960.method_60654("minecraft:hud/heart/hardcore_full");
    private static final class_2960 HC_HALF = class_2960.method_60654("minecraft:hud/heart/hardcore_half");

    /** Per-slot fill: 0 = empty, 1 = half, 2 = full. */
    private static int[] lastFill = new int[0];
    /**
     * Arrays stay the same length as lastFill. A ghostFill of 0 means no ghost; otherwise it holds
     * the fill level of the heart being drawn.
     */
    private static int[] ghostFill = new int[0];
    /**
     * Start time of each ghost, in System.currentTimeMillis.
     */
    private static long[] ghostStart = new long[0];
    /** true = ghost is a heart being HEALED back in (fades 0%→100%); false = a fading-out loss. */
    private static boolean[] ghostFadeIn = new boolean[0];
    /** For a heart healing in: the slot's fill before the heal, which the bar keeps showing. */
    private static int[] ghostFrom = new int[0];

    public static void reset() {
        lastFill = new int[0];
        ghostFill = new int[0];
        ghostStart = new long[0];
        ghostFadeIn = new boolean[0];
        ghostFrom = new int[0];
    }

    public static void tick(class_310 mc) {
        HealthConfig cfg = HealthConfig.get();
        if (!cfg.enabled || !cfg.heartsFade) {
            // Dropping state when disabled means a re-enable starts with no stale ghosts. The
            // first tick after that only rebuilds the arrays.
            if (lastFill.length != 0) reset();
            return;
        }

        class_746 player = mc.field_1724;
        if (player == null) {
            if (lastFill.length != 0) reset();
            return;
        }

        int health = class_3532.method_15386(player.method_6032());
        int maxHealth = class_3532.method_15386(player.method_6063());
        // Two health points per slot, plus one slot for an odd leftover. Max 20 gives 10 slots;
        // max 21 gives 11.
        int slots = Math.max(0, (maxHealth + 1) / 2);

        // On the first tick or a max-health change, the arrays are rebuilt and seeded from current
        // health with no ghosts, so a resize never fades anything.
        if (lastFill.length != slots) {
            lastFill = new int[slots];
            ghostFill = new int[slots];
            ghostStart = new long[slots];
            ghostFadeIn = new boolean[slots];
            ghostFrom = new int[slots];
            for (int i = 0; i < slots; i++) lastFill[i] = fillAt(health, i);
            return;
        }

        long now = System.currentTimeMillis();
        for (int i = 0; i < slots; i++) {
            int cur = fillAt(health, i);
            int prev = lastFill[i];
            // A new loss restarts this slot's ghost even if one is already fading.
            if (cur < prev) {
                // Loss: the lost heart fades out (100%→0%).
                ghostFill[i] = prev;
                ghostStart[i] = now;
                ghostFadeIn[i] = false;
            } else if (cur > prev && cfg.fadeOnHeal) {
                // Heal: regained hearts fade INTO existence (0%→100%).
                ghostFill[i] = cur;
                ghostStart[i] = now;
                ghostFadeIn[i] = true;
                ghostFrom[i] = prev;
            } else if (cur > prev) {
                // fade-on-heal off: instant gain (cancel any fading ghost).
                ghostFill[i] = 0;
            }
            lastFill[i] = cur;
        }
    }

    private static int fillAt(int health, int slot) {
        // Example: health 7, slot 3 → v=1 → half; slot 4 → v=-1 → empty.
        int v = health - slot * 2;
        return v >= 2 ? 2 : (v == 1 ? 1 : 0);
    }

    /**
     * The health the bar is drawn with: while a healed heart fades in, the bar shows its slot as it
     * was before the heal, so no opaque heart sits under the ghost.
     */
    public static int shownHealth(int health) {
        HealthConfig cfg = HealthConfig.get();
        if (!cfg.enabled || !cfg.heartsFade || !cfg.fadeOnHeal) return health;
        long now = System.currentTimeMillis();
        int duration = fadeDuration();
        for (int i = 0; i < ghostFill.length; i++) {
            if (ghostFill[i] != 0 && ghostFadeIn[i] && now - ghostStart[i] < duration)
                health = Math.min(health, i * 2 + ghostFrom[i]);
        }
        return health;
    }

    /** Fade Time in ms. The floor keeps render's division from using a zero or negative duration. */
    private static int fadeDuration() {
        return Math.max(50, HealthConfig.get().fadeDurationMs);
    }

    public static void render(class_332 context) {
        HealthConfig cfg = HealthConfig.get();
        if (!cfg.enabled || !cfg.heartsFade) return;

        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null || ghostFill.length == 0) return;
        if (mc.field_1690.field_1842) return;

        int duration = fadeDuration();
        long now = System.currentTimeMillis();

        int maxHealth = class_3532.method_15386(player.method_6063());
        // Example: max health 40 → 20 hearts → 2 rows → row height 10. Rows pack tighter as they
        // grow, down to 3 px.
        int rows = Math.max(1, class_3532.method_15386((maxHealth / 2.0f) / 10.0f));
        int rowHeight = Math.max(10 - (rows - 2), 3);
        // The bar's left edge sits 91 px left of centre and 39 px above the bottom. Hearts are 8
        // px apart, 10 per row, and rows stack upward.
        int left = context.method_51421() / 2 - 91;
        int top = context.method_51443() - 39;

        boolean hardcore = false;
        try {
            // If the hardcore lookup fails, the normal sprites are used.
            hardcore = mc.field_1687 != null && mc.field_1687.method_28104().method_152();
        } catch (Throwable ignored) {}

        for (int i = 0; i < ghostFill.length; i++) {
            int fill = ghostFill[i];
            if (fill == 0) continue;

            long elapsed = now - ghostStart[i];
            if (elapsed >= duration) {
                // Expired ghosts are cleared here, so a ghost lasts until the first frame past its
                // duration.
                ghostFill[i] = 0;
                continue;
            }

            // Loss: 1 → 0 (fade out). Heal: 0 → 1 (fade in).
            float t = (float) elapsed / duration;
            // Example: duration 400 and elapsed 100 give t=0.25, so a fading-out ghost has alpha
            // 0.75, which is byte 191.
            float alpha = ghostFadeIn[i] ? t : (1f - t);
            int alphaByte = (int) (class_3532.method_15363(alpha, 0f, 1f) * 255.0f);
            // Near-transparent hearts (below 4/255) are skipped.
            if (alphaByte < 4) continue;

            int col = i % 10;
            int row = i / 10;
            int x = left + col * 8;
            int y = top - row * rowHeight;

            class_2960 sprite = (fill == 2) ? (hardcore ? HC_FULL : FULL) : (hardcore ? HC_HALF : HALF);
            // The alpha byte goes in the top bits over white, so only opacity changes and the
            // sprite's colours stay as drawn.
            int color = (alphaByte << 24) | 0xFFFFFF;
            context.method_52707(class_10799.field_56883, sprite, x, y, 9, 9, color);
        }
    }
}
