// Stand-in for Minecraft's SliderWidget (class_357): a click or drag at a fraction of its width
// sets the value, then method_25344 applies it and method_25346 relabels.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void onClick(double mx, double my) { onDrag(mx, my); }

    @Override
    public void onDrag(double mx, double my) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, (mx - x) / width));
        if (old != field_22753) method_25344();
        method_25346();
    }

    @Override
    protected String kind() { return "slider"; }
}
