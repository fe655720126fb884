// Stand-in for Minecraft's ItemStack (class_1799): a count of one currency item.
package net.minecraft;

public class class_1799 {
    private int count;

    public class_1799(int count) {
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return count <= 0;
    }

    /** decrement */
    public void method_7934(int amount) {
        count -= amount;
    }
}
