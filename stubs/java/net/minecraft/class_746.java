// Stand-in for Minecraft's ClientPlayerEntity (class_746): health and the two hands.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_746 extends class_1657 {
    private float health = 20f;
    private float maxHealth = 20f;
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    public float method_6032() { return health; }

    public float method_6063() { return maxHealth; }

    public class_1799 method_5998(class_1268 hand) { return hands.getOrDefault(hand, class_1799.field_8037); }

    /**
     * Sets the maximum as well, which Minecraft instead takes from the max-health attribute.
     */
    public void setHealth(float health, float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = Math.max(0f, Math.min(health, maxHealth));
    }

    public void setStack(class_1268 hand, class_1799 stack) { hands.put(hand, stack); }
}
