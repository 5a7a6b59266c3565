// Stand-in for Minecraft's MatrixStack (class_4587): keeps the translation and scale applied.
package net.minecraft;

public class class_4587 {
    final float[] translation = {0f, 0f, 0f};
    final float[] scale = {1f, 1f, 1f};

    public void method_46416(float x, float y, float z) {
        translation[0] += x * scale[0];
        translation[1] += y * scale[1];
        translation[2] += z * scale[2];
    }

    public void method_22905(float x, float y, float z) {
        scale[0] *= x;
        scale[1] *= y;
        scale[2] *= z;
    }
}
