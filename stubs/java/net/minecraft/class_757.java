// Stand-in for Minecraft's GameRenderer (class_757): the floating item shown when a totem is used.
package net.minecraft;

public class class_757 {
    private static final int FLOATING_TICKS = 40;
    private final class_4603 overlay = new class_4603();
    private class_1799 floatingItem;
    private int floatingTicks;

    public void method_3189(class_1799 stack) {
        floatingItem = stack;
        floatingTicks = FLOATING_TICKS;
        class_310.log("floating item shown: " + stack);
    }

    public void tick() {
        if (floatingTicks > 0 && --floatingTicks == 0) floatingItem = null;
    }

    public void render() {
        if (floatingItem != null) overlay.method_70939(floatingItem, 1f - (float) floatingTicks / FLOATING_TICKS);
    }
}
