// Stand-in for Minecraft's PlayerEntity (class_1657): a named player with an offline-mode UUID.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class class_1657 {
    private final String name;
    private final UUID uuid;

    protected class_1657(String name) {
        this.name = name;
        // As an offline-mode server derives it, so the same name keeps its UUID over restarts.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** sendMessage: printed to the console as [NAME] text. */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[" + name + "] " + message.getString());
    }
}
