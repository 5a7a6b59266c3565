// Stand-in for Minecraft's KeyBinding (class_304): counts presses of its bound key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    /** Every binding registered in Controls. */
    public static final List<class_304> REGISTERED = new ArrayList<>();

    private final String id;
    protected class_3675.class_306 field_1655;
    private int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code, class_11900 category) {
        this.id = id;
        this.field_1655 = type.key(code);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public String id() { return id; }

    public int code() { return field_1655.method_1444(); }

    /** What the Controls screen does when a key is chosen. */
    public void bind(class_3675.class_306 key) { this.field_1655 = key; }

    void press() { timesPressed++; }

    /** Stand-in for the Controls category. */
    public enum class_11900 {
        /** Miscellaneous. */
        field_62556
    }
}
