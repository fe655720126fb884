// Stand-in for Brigadier's ArgumentBuilder; here the builder is also the node of the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    /** Takes one word of the input; an argument node puts its parsed value in args. */
    protected abstract boolean accepts(String word, Map<String, Object> args) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /**
     * Follows the words down the children this source may use, then runs the command of the
     * node the last word reached.
     */
    public int run(List<String> words, S source, Map<String, Object> args) throws CommandSyntaxException {
        if (words.isEmpty()) {
            if (command == null) throw new CommandSyntaxException("Unknown or incomplete command");
            return command.run(new CommandContext<>(source, args));
        }
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.requirement.test(source) && child.accepts(words.get(0), args)) {
                return child.run(words.subList(1, words.size()), source, args);
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command");
    }
}
