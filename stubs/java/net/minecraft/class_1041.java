// Stand-in for Minecraft's Window (class_1041): a 1920x1080 framebuffer and the keys held down.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1041 {
    final Set<Integer> keysDown = new HashSet<>();

    public int method_4489() { return 1920; }

    public int method_4506() { return 1080; }
}
