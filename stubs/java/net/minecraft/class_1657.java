// Stand-in for Minecraft's PlayerEntity (class_1657): the player type the HUD's health bar takes.
package net.minecraft;

public class class_1657 {
}
