// Stand-in for Minecraft's InGameHud (class_329): draws the health bar each frame. Hearts lost to
// damage stay for a second, drawn white while the bar blinks; it blinks for a while after damage
// or healing.
package net.minecraft;

public class class_329 {
    private static final String HEART = "minecraft:hud/heart/";
    private final class_310 client;
    private int ticks;
    private int lastHealth = -1;
    private int displayedLastHealth;
    private long damagedAt;
    private int blinkUntilTick;

    public class_329(class_310 client) { this.client = client; }

    public void tick() { ticks++; }

    /** The HUD of one frame: here only the status bars. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (client.field_1724 == null || client.field_1690.field_1842) return;
        method_1760(context);
    }

    private void method_1760(class_332 context) {
        class_746 player = client.field_1724;
        int health = class_3532.method_15386(player.method_6032());
        long now = System.currentTimeMillis();
        if (lastHealth < 0) displayedLastHealth = health;
        else if (health < lastHealth) {
            damagedAt = now;
            blinkUntilTick = ticks + 20;
        } else if (health > lastHealth) {
            blinkUntilTick = ticks + 10;
        }
        lastHealth = health;
        if (now - damagedAt > 1000 || health > displayedLastHealth) displayedLastHealth = health;
        boolean blinking = blinkUntilTick > ticks && (blinkUntilTick - ticks) / 3 % 2 == 1;
        float maxHealth = player.method_6063();
        int lines = class_3532.method_15386(maxHealth / 2f / 10f);
        method_37298(context, player, context.method_51421() / 2 - 91, context.method_51443() - 39, lines, -1,
                maxHealth, health, displayedLastHealth, 0, blinking);
    }

    /** Containers, then the lost hearts (white, in blinking frames only), then the hearts held now. */
    private void method_37298(class_332 context, class_1657 player, int x, int y, int lines, int regeneratingHeart,
                              float maxHealth, int health, int lastHealth, int absorption, boolean blinking) {
        boolean hardcore = client.field_1687 != null && client.field_1687.method_28104().method_152();
        String prefix = HEART + (hardcore ? "hardcore_" : "");
        int rowHeight = Math.max(10 - (lines - 2), 3);
        for (int i = 0; i < class_3532.method_15386(maxHealth / 2f); i++) {
            int hx = x + i % 10 * 8;
            int hy = y - i / 10 * rowHeight;
            sprite(context, HEART + (blinking ? "container_blinking" : "container"), hx, hy);
            if (blinking && lastHealth > health && i * 2 < lastHealth)
                sprite(context, prefix + (i * 2 + 1 == lastHealth ? "half_blinking" : "full_blinking"), hx, hy);
            if (i * 2 < health) sprite(context, prefix + (i * 2 + 1 == health ? "half" : "full"), hx, hy);
        }
    }

    private static void sprite(class_332 context, String id, int x, int y) {
        context.method_52707(class_10799.field_56883, class_2960.method_60654(id), x, y, 9, 9, 0xFFFFFFFF);
    }
}
