// Stand-in for Minecraft's ClickableWidget (class_339): a box with a label that takes clicks.
package net.minecraft;

public abstract class class_339 {
    public final int x, y, width, height;
    private class_2561 message;
    private class_7919 tooltip;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() { return message; }

    public void method_25355(class_2561 message) { this.message = message; }

    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }

    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** A left click at this point; only an active widget gets it. */
    public void onClick(double mx, double my) {}

    public void onDrag(double mx, double my) {}

    public void render(class_332 context) {
        context.widget(kind(), this);
    }

    protected String kind() { return "button"; }
}
