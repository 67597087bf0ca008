// Stand-in for FML's mod loading: finds, constructs and subscribes the mods on the classpath, then loads their configs.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Runs the whole load in one static call: scan the classes under each neoforge.mods.toml root,
 * construct, subscribe, load languages, then read configs. FML's ModLoader has no such call and
 * runs mod loading in separate stages.
 */
public class ModLoader {
    public static List<ModContainer> load(Dist dist, Path gameDir) throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<ModContainer> mods = new ArrayList<>();
        for (URL url : loader.resources("META-INF/neoforge.mods.toml").toList()) {
            Path root = Path.of(url.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name, false, loader));
                }
            }
            CommentedConfig toml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = TomlFormat.instance().createParser().parse(reader);
            }
            for (Config entry : toml.<List<Config>>get("mods")) {
                mods.add(new ModContainer(entry.get("modId"), classes));
            }
        }
        for (ModContainer mod : mods) {
            construct(mod, dist);
        }
        Language.load(Stream.concat(Stream.of("minecraft"), mods.stream().map(ModContainer::getModId)).toList());
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                loadConfig(mod, config, gameDir.resolve("config"));
            }
        }
        return mods;
    }

    private static void construct(ModContainer mod, Dist dist) throws Exception {
        for (Class<?> type : mod.getClasses()) {
            Mod annotation = type.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(mod.getModId()) && Arrays.asList(annotation.dist()).contains(dist)) {
                // Takes the first public constructor and fills any parameter that is neither Dist
                // nor ModContainer with the mod bus, whereas FML requires exactly one public
                // constructor and rejects parameter types it does not support.
                Constructor<?> constructor = type.getConstructors()[0];
                constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                        .map(p -> p == Dist.class ? dist : p == ModContainer.class ? mod : mod.getEventBus()).toArray());
            }
        }
        for (Class<?> type : mod.getClasses()) {
            EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
            if (annotation != null && annotation.modid().equals(mod.getModId())) {
                boolean modBus = annotation.bus() == EventBusSubscriber.Bus.MOD || annotation.bus() == EventBusSubscriber.Bus.BOTH
                        && Arrays.stream(type.getDeclaredMethods())
                        .filter(m -> m.isAnnotationPresent(SubscribeEvent.class))
                        .anyMatch(m -> IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]));
                (modBus ? mod.getEventBus() : NeoForge.EVENT_BUS).register(type);
            }
        }
    }

    // Writes the defaults and comments if the file is missing, corrects refused values, saves, then posts Loading.
    private static void loadConfig(ModContainer mod, ModConfig config, Path dir) throws IOException {
        Files.createDirectories(dir);
        config.setFullPath(dir.resolve(config.getFileName()));
        try (CommentedFileConfig file = CommentedFileConfig.builder(config.getFullPath(), TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
            file.load();
            config.getSpec().correct(file);
            file.save();
        }
        mod.getEventBus().post(new ModConfigEvent.Loading(config));
    }
}
