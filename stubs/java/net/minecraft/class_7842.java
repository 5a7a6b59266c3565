// Stand-in for Minecraft's TextWidget (class_7842): a label that takes no clicks.
package net.minecraft;

public class class_7842 extends class_339 {
    public class_7842(int x, int y, int width, int height, class_2561 message, class_327 textRenderer) {
        super(x, y, width, height, message);
        this.field_22763 = false;
    }

    @Override
    protected String kind() { return "label"; }
}
