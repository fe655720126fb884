// Stand-in for the gacha mod's machine block: it takes one currency item of its tag per roll.
package com.hisroyalty.cobbledgacha.block;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_6862;

public class GachaMachineBlock {
    private final class_6862<class_1792> currencyTag;

    public GachaMachineBlock(class_6862<class_1792> currencyTag) {
        this.currencyTag = currencyTag;
    }

    public class_6862<class_1792> getCurrencyTag() {
        return currencyTag;
    }

    /** Takes one item from the stack; false when there is none to take. */
    public boolean processCurrencyInsertion(class_3218 level, class_2338 pos, class_1799 stack, class_1657 player,
                                            GachaMachineBlockEntity blockEntity) {
        if (stack.method_7960()) return false;
        stack.method_7934(1);
        return true;
    }
}
