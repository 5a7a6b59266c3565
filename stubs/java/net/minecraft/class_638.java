// Stand-in for Minecraft's ClientWorld (class_638): only whether the world is hardcore.
package net.minecraft;

public class class_638 {
    private final class_5271 properties;

    public class_638(boolean hardcore) { this.properties = new class_5271(hardcore); }

    public class_5271 method_28104() { return properties; }

    /** Stand-in for the world's properties. */
    public static final class class_5271 {
        private final boolean hardcore;

        class_5271(boolean hardcore) { this.hardcore = hardcore; }

        public boolean method_152() { return hardcore; }
    }
}
