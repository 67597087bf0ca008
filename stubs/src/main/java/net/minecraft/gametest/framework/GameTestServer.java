// Stand-in for Minecraft 1.21.1's GameTestServer: loads the mods as a dedicated server and runs their GameTests.
package net.minecraft.gametest.framework;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public class GameTestServer extends MinecraftServer {
    // Distance between the origins of two tests, so that they do not meet.
    private static final int SPACING = 100;
    // Ticks a test may wait for its delayed checks, as @GameTest's default timeout.
    private static final int TIMEOUT_TICKS = 100;

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args[0]);
        if (Files.exists(gameDir)) {
            try (Stream<Path> files = Files.walk(gameDir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        List<ModContainer> mods = ModLoader.load(Dist.DEDICATED_SERVER, gameDir);
        GameTestServer server = new GameTestServer();
        int passed = 0;
        int failed = 0;
        for (ModContainer mod : mods) {
            for (Class<?> holder : mod.getClasses()) {
                GameTestHolder holderAnnotation = holder.getAnnotation(GameTestHolder.class);
                if (holderAnnotation == null || !holderAnnotation.value().equals(mod.getModId())) {
                    continue;
                }
                PrefixGameTestTemplate prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
                Method[] methods = holder.getDeclaredMethods();
                Arrays.sort(methods, Comparator.comparing(Method::getName));
                for (Method method : methods) {
                    GameTest test = method.getAnnotation(GameTest.class);
                    if (test == null) {
                        continue;
                    }
                    // The template name only labels the output, since no structure is placed,
                    // unlike Minecraft, which builds each test from its template.
                    String template = (prefix == null || prefix.value() ? holder.getSimpleName().toLowerCase(Locale.ROOT) + "." : "") + test.template();
                    String name = holder.getSimpleName() + "." + method.getName() + " [" + template + "]";
                    BlockPos ground = server.overworld().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(SPACING * (passed + failed + 1), 0, 0));
                    GameTestHelper helper = new GameTestHelper(server.overworld(), ground.below());
                    try {
                        method.invoke(null, helper);
                        // Tests run one after another on one server for a fixed 100 ticks, unlike
                        // Minecraft, which runs batches side by side and lets each @GameTest set
                        // its own timeout.
                        for (int tick = 0; tick < TIMEOUT_TICKS && !helper.succeeded; tick++) {
                            server.tick();
                            helper.runDueActions();
                        }
                        if (!helper.succeeded) {
                            throw new GameTestAssertException("the test did not succeed");
                        }
                        passed++;
                        System.out.println("PASS " + name);
                    } catch (InvocationTargetException | RuntimeException e) {
                        failed++;
                        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                        System.out.println("FAIL " + name + ": " + cause);
                    }
                }
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        System.exit(failed > 0 || passed == 0 ? 1 : 0);
    }
}
