// Stand-in for Minecraft's TextureManager (class_1060): logs each texture registered.
package net.minecraft;

public class class_1060 {
    public void method_4616(class_2960 id, class_1044 texture) {
        class_310.log("texture registered: " + id + " " + texture);
    }
}
