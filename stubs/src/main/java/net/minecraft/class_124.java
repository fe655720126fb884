// Stand-in for Minecraft's Formatting (class_124): the two colours this mod uses.
package net.minecraft;

public enum class_124 {
    /** Red. */
    field_1061,
    /** Yellow. */
    field_1065
}
