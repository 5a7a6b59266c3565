// Stand-in for Minecraft's SoundContainer (class_1148): something that resolves to a sound.
package net.minecraft;

public interface class_1148<T> {
    T method_4893(class_5819 random);

    int weight();
}
