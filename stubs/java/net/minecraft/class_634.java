// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): one object per server connection.
package net.minecraft;

public class class_634 {
}
