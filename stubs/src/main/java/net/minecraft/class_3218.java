// Stand-in for Minecraft's ServerWorld (class_3218): the world the gacha machine stands in.
package net.minecraft;

public class class_3218 {
}
