// Stand-in for Minecraft's DrawContext (class_332): records what is drawn, one line a call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class class_332 {
    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    public final List<String> drawn = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() { return width; }

    public int method_51443() { return height; }

    public Matrix3x2fStack method_51448() { return pose; }

    /**
     * Logs the corners as given, without the pose matrix that Minecraft applies to every draw.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d %d,%d #%08X", x1, y1, x2, y2, color));
    }

    /**
     * The x logged is the centre as passed; Minecraft draws from centerX minus half the text
     * width.
     */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        drawn.add(String.format("text \"%s\" %d,%d #%08X", class_327.strip(text.getString()), centerX, y, color));
    }

    public void method_51427(class_1799 stack, int x, int y) {
        Matrix3x2f m = pose;
        drawn.add(String.format("item %s %d,%d pose [%.3f %.3f %.3f %.3f %.1f %.1f]",
                stack, x, y, m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
    }

    public void method_52707(class_10799 pipeline, class_2960 sprite, int x, int y, int w, int h, int color) {
        drawn.add(String.format("sprite %s %d,%d %dx%d #%08X", sprite, x, y, w, h, color));
    }

    public void method_25291(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v,
                             int w, int h, int textureWidth, int textureHeight, int color) {
        // The part of the texture drawn, as fractions of its size: (u, v) to (u + w, v + h).
        drawn.add(String.format("texture %s %d,%d %dx%d uv %.2f,%.2f-%.2f,%.2f #%08X", texture, x, y, w, h,
                u / textureWidth, v / textureHeight, (u + w) / textureWidth, (v + h) / textureHeight, color));
    }

    void widget(String kind, class_339 w) {
        drawn.add(String.format("%s \"%s\" %d,%d %dx%d %s", kind, class_327.strip(w.method_25369().getString()),
                w.x, w.y, w.width, w.height, w.field_22763 ? "active" : "inactive"));
    }
}
