// Stand-in for Minecraft's MusicTracker (class_1140): keeps one song of the music the client asks for.
package net.minecraft;

public class class_1140 {
    private final class_310 client;
    private class_1113 current;

    public class_1140(class_310 client) { this.client = client; }

    /** Each tick: forget a finished song, replace a different one when told to, start one when none plays. */
    public void tick() {
        if (current != null && !client.method_1483().method_4877(current)) current = null;
        class_5195 music = client.method_1544();
        if (music == null) return;
        if (current != null && music.replaceCurrentMusic() && !current.id().equals(music.event().id())) method_4859();
        if (current == null) method_4858(music);
    }

    public void method_4858(class_5195 music) {
        method_4859();
        current = new class_1109(music.event(), class_3419.field_15253, 1f, 1f);
        client.method_1483().method_4873(current);
    }

    public void method_4859() {
        if (current != null) client.method_1483().method_4870(current);
        current = null;
    }

    public boolean method_4860(class_5195 music) {
        return current != null && current.id().equals(music.event().id());
    }
}
