// Stand-in for Minecraft's Item (class_1792), the element type of a currency tag.
package net.minecraft;

public class class_1792 {
}
