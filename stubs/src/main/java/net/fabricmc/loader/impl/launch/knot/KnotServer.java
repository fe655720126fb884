// Stand-in for Fabric Loader's Knot launcher (server side): not the real loader. It bootstraps the
// real Mixin library, adds the mixin configs named in each fabric.mod.json, and loads the game
// through Mixin's transformer in its own class loader, then starts the stand-in dedicated server.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class KnotServer extends URLClassLoader {
    static KnotServer gameLoader;

    private KnotServer(URL[] classPath) {
        super(classPath, ClassLoader.getPlatformClassLoader());
    }

    public static void main(String[] args) throws Throwable {
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] classPath = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) classPath[i] = new File(entries[i]).toURI().toURL();
        gameLoader = new KnotServer(classPath);

        MixinBootstrap.init();
        for (JsonObject mod : FabricLoader.modJsons(gameLoader)) {
            if (!mod.has("mixins")) continue;
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        Thread.currentThread().setContextClassLoader(gameLoader);
        Class.forName("net.minecraft.server.MinecraftServer", true, gameLoader)
                .getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** The class file as it is on the class path, untransformed; null where there is none. */
    byte[] classBytes(String name) throws IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            byte[] bytes = classBytes(name);
            if (bytes == null) throw new ClassNotFoundException(name);
            bytes = KnotMixinService.transformer.transformClassBytes(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
