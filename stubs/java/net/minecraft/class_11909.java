// Stand-in for Minecraft's Click (class_11909): the point, the button (0 left, 1 right) and Shift.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int method_74245, boolean method_74239) {
}
