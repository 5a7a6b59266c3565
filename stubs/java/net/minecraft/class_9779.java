// Stand-in for Minecraft's RenderTickCounter (class_9779): the frame's tick counter the HUD is drawn with.
package net.minecraft;

public interface class_9779 {
}
