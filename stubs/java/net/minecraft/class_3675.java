// Stand-in for Minecraft's InputUtil (class_3675): key types, keys and the raw key state.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    public static boolean method_15987(class_1041 window, int code) {
        return window.keysDown.contains(code);
    }

    /** Stand-in for the input type. */
    public enum class_307 {
        /** Keyboard key. */
        field_1668;

        public class_306 key(int code) { return new class_306(this, code); }
    }

    /** Stand-in for an input key: a type and a code. */
    public static final class class_306 {
        private final class_307 type;
        private final int code;

        class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        public class_307 method_1442() { return type; }

        public int method_1444() { return code; }
    }
}
