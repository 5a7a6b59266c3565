// Stand-in for Minecraft's Sound (class_1111): one sound file of an event, with its length.
package net.minecraft;

public final class class_1111 implements class_1148<class_1111> {
    private final class_2960 id;
    private final long lengthMs;

    public class_1111(class_2960 id, long lengthMs) {
        this.id = id;
        this.lengthMs = lengthMs;
    }

    public class_2960 method_4767() { return id; }

    public long lengthMs() { return lengthMs; }

    @Override public class_1111 method_4893(class_5819 random) { return this; }

    @Override public int weight() { return 1; }
}
