// Stand-in for the gacha mod's machine block entity: only its gacha level.
package com.hisroyalty.cobbledgacha.block;

public class GachaMachineBlockEntity {
    private final int gachaLevel;

    public GachaMachineBlockEntity(int gachaLevel) {
        this.gachaLevel = gachaLevel;
    }

    public int getGachaLevel() {
        return gachaLevel;
    }
}
