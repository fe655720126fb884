// Stand-in for Brigadier's CommandDispatcher: a command tree under one root, run word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.HashMap;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Splits the line into words and runs the command they lead to. */
    public int execute(String input, S source) throws CommandSyntaxException {
        return root.run(Arrays.asList(input.trim().split("\\s+")), source, new HashMap<>());
    }
}
