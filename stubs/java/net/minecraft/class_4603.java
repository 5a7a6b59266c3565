// Stand-in for Minecraft's in-game overlay renderer (class_4603): draws the floating item, which
// here means printing where it is moved and how far it is scaled.
package net.minecraft;

public class class_4603 {
    /** progress runs from 0 to 1 over the floating item's ticks. */
    public void method_70939(class_1799 stack, float progress) {
        class_4587 matrices = new class_4587();
        matrices.method_46416(0f, 0f, -1f);
        float grow = Math.min(1f, progress * 4f);
        matrices.method_22905(grow, grow, grow);
        class_310.log(String.format("floating item %s translate(%.3f, %.3f, %.3f) scale(%.3f, %.3f, %.3f)", stack,
                matrices.translation[0], matrices.translation[1], matrices.translation[2],
                matrices.scale[0], matrices.scale[1], matrices.scale[2]));
    }
}
