/*
 * Limits how often each player can insert currency into a gacha machine block by hooking the start
 * and end of its currency insertion. At the start it asks DailyRollManager whether the player has
 * rolls left for the machine's currency tag, and if not, it sends a limit message and forces the
 * insertion to return false. At the end, a successful insertion by a player at gacha level zero is
 * recorded, and the player is told how many rolls remain out of the category limit.
 */
package com.example.gachalimiter.mixin;

import com.example.gachalimiter.DailyRollManager;
import com.example.gachalimiter.GachaDailyLimit;
import com.example.gachalimiter.TextUtil;
import com.hisroyalty.cobbledgacha.block.GachaMachineBlock;
import com.hisroyalty.cobbledgacha.block.GachaMachineBlockEntity;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_6862;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GachaMachineBlock.class)
public abstract class GachaMachineBlockMixin {

    // Set when the head hook refuses the insertion, so the return hook does not count a roll.
    private boolean gachaDailyLimit$blockedThisCall = false;

    /**
     * Runs before the original insertion logic, so a refused player never reaches it and the call
     * reports false.
     */
    @Inject(method = "processCurrencyInsertion", at = @At("HEAD"), cancellable = true)
    private void gachaDailyLimit$onHead(class_3218 level, class_2338 pos, class_1799 currencyStack,
                                        @Nullable class_1657 player, GachaMachineBlockEntity be,
                                        CallbackInfoReturnable<Boolean> cir) {
        // Reset at the start of every call so a refusal from an earlier call cannot stop this call
        // from being counted. Insertions with no player are neither checked nor blocked.
        gachaDailyLimit$blockedThisCall = false;
        if (player == null) return;

        var self = (GachaMachineBlock) (Object) this;
        String tagPath = gachaDailyLimit$tagPath(self);
        String category = GachaDailyLimit.getRollManager().resolveCategory(tagPath);
        DailyRollManager manager = GachaDailyLimit.getRollManager();
        UUID playerId = player.method_5667();

        // Remaining rolls are checked by the raw tag path, while the limit and display name come
        // from the category that path resolves to.
        if (!manager.hasRollsRemaining(playerId, tagPath)) {
            gachaDailyLimit$blockedThisCall = true;
            // The limit fills both numeric message arguments; a limit of 5 shows as 5 and 5.
            int max = manager.getLimit(category);
            player.method_7353(
                class_2561.method_43469(
                    "gachadailylimit.message.limit_reached",
                    TextUtil.currencyName(manager.displayName(category)), max, max
                ).method_27692(class_124.field_1061),
                true
            );
            // Setting a return value on a cancellable injection ends the call here with false.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "processCurrencyInsertion", at = @At("RETURN"))
    private void gachaDailyLimit$onReturn(class_3218 level, class_2338 pos, class_1799 currencyStack,
                                          @Nullable class_1657 player, GachaMachineBlockEntity be,
                                          CallbackInfoReturnable<Boolean> cir) {
        if (player == null || gachaDailyLimit$blockedThisCall) return;
        boolean succeeded = cir.getReturnValueZ();
        // A failed insertion uses up no roll.
        if (!succeeded) return;
        // Only insertions that leave the block entity at gacha level zero are counted; any other
        // level returns without recording or messaging.
        if (be.getGachaLevel() != 0) return;

        var self = (GachaMachineBlock) (Object) this;
        String tagPath = gachaDailyLimit$tagPath(self);
        String category = GachaDailyLimit.getRollManager().resolveCategory(tagPath);
        DailyRollManager manager = GachaDailyLimit.getRollManager();

        // recordRoll returns the count left after this roll, so with a limit of 5 and one roll
        // left before, the message reads 0 and 5.
        int remaining = manager.recordRoll(player.method_5667(), tagPath);
        int max = manager.getLimit(category);
        player.method_7353(
            class_2561.method_43469(
                "gachadailylimit.message.rolls_remaining",
                TextUtil.currencyName(manager.displayName(category)), remaining, max
            ).method_27692(class_124.field_1065),
            true
        );
    }

    /**
     * Returns the path of the identifier of the block's currency tag, which is the key passed to
     * the roll checks and resolveCategory.
     */
    private static String gachaDailyLimit$tagPath(GachaMachineBlock block) {
        class_6862<class_1792> tag = block.getCurrencyTag();
        class_2960 id = tag.comp_327();
        return id.method_12832();
    }
}
