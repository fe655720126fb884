// Stand-in for Minecraft's Identifier (class_2960): namespace:path.
package net.minecraft;

public class class_2960 {
    private final String namespace;
    private final String path;

    /**
     * Unlike Minecraft, namespace and path are not validated.
     */
    public class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** getPath */
    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
