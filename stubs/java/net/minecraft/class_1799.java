// Stand-in for Minecraft's ItemStack (class_1799): one item.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(new class_1792("minecraft:air"));

    private final class_1792 item;

    public class_1799(class_1792 item) { this.item = item; }

    public boolean method_31574(class_1792 other) { return item == other; }

    /**
     * Only the shared air stack copies to itself here; Minecraft does so for every empty stack.
     */
    public class_1799 method_7972() { return this == field_8037 ? this : new class_1799(item); }

    @Override public String toString() { return item.toString(); }
}
