// Stand-in for Minecraft's BlockPos (class_2338): where the gacha machine stands.
package net.minecraft;

public class class_2338 {
}
