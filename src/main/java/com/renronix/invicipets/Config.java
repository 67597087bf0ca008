/*
 * Defines the mod's settings through one NeoForge ModConfigSpec builder: a few top-level general
 * options, then pushed sections "teleports", "vanilla" and "modded". The finished SPEC is
 * registered by the mod constructor. Boolean handles such as ENABLED are read live through
 * getAsBoolean wherever they are needed. The three entity-ID lists and the toggle item are instead
 * parsed by onLoad into static cached fields each time this spec loads or reloads. Validators
 * reject malformed IDs before they reach that parse step.
 */
package com.renronix.invicipets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Subscribes on the mod bus because ModConfigEvent is fired there, so onLoad is found and called
 * automatically.
 */
@EventBusSubscriber(modid = Invincipets.MODID, bus = EventBusSubscriber.Bus.MOD)
public class Config {

    /**
     * Every field initializer and static block below appends to this builder in textual order, so
     * declaration order sets the order and nesting of keys in the config file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // General
    public static final ModConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Master switch. Set to false to disable all pet invincibility.")
            .define("enabled", true);

    /**
     * Checked in PetProtection.shouldAllow before the void/kill rule; the owner is matched by
     * comparing the attacker's UUID with the pet's owner UUID.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_OWNER_DAMAGE = BUILDER
            .comment("If true, a pet's owner can still hurt (and kill) their own pet.")
            .define("allowOwnerDamage", false);

    /**
     * When true, damage tagged as bypassing invulnerability passes through. When false, that
     * damage is cancelled, and out-of-world damage additionally triggers
     * PetProtection.rescueFromVoid.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_VOID_AND_KILL = BUILDER
            .comment("If true, the void and the /kill command can still kill pets.",
                    "If false, pets that fall into the void are teleported to their owner (or world spawn).")
            .define("allowVoidAndKill", true);

    // New pets: whether a freshly tamed pet is invincible by default
    public static final ModConfigSpec.BooleanValue NEW_PETS_INVINCIBLE = BUILDER
            .comment("Whether a pet is invincible right after you tame it.",
                    "If false, pets start vulnerable and the owner turns invincibility on with the toggle item.",
                    "Each pet remembers its state, so changing this later won't affect pets tamed before.",
                    "(Pets tamed before this option existed, or modded pets the mod can't detect being tamed, follow the current value.)")
            .define("newPetsInvincible", true);

    // Toggle item
    public static final ModConfigSpec.ConfigValue<String> TOGGLE_ITEM = BUILDER
            .comment("Item the owner right-clicks a pet with to turn its invincibility on or off.",
                    "Set to \"\" to disable this feature.")
            .define("toggleItem", "minecraft:poisonous_potato", Config::isValidIdOrEmpty);

    public static final ModConfigSpec.BooleanValue CONSUME_TOGGLE_ITEM = BUILDER
            .comment("If true, using the toggle item on a pet uses up one of it (not in creative mode).")
            .define("consumeToggleItem", true);

    // Catch-up teleports: following pets coming along with their owner.
    public static final ModConfigSpec.BooleanValue PET_TELEPORTS;
    /**
     * Declared without an initializer so they can be assigned inside the static block below,
     * between push and pop, which files them under the "teleports" section.
     */
    public static final ModConfigSpec.BooleanValue STUCK_CATCH_UP;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> TELEPORT_EXCLUDED_ENTITIES;

    static {
        // push opens a nested section and the comment attaches to that section; each push needs a
        // matching pop or every later key would nest inside it.
        BUILDER.comment("Following pets (not sitting, not leashed) keeping up with their owner.")
                .push("teleports");

        PET_TELEPORTS = BUILDER
                .comment("Following pets come along when their owner teleports: commands, ender pearls, portals, other",
                        "dimensions, other mods' teleporters... Also enables /invincipets call, which fetches lost following pets.")
                .define("petTeleports", true);

        STUCK_CATCH_UP = BUILDER
                .comment("A following pet that's stuck behind a wall for a couple of seconds pops over to its owner,",
                        "out of their sight (vanilla only does that once it's 12 blocks away).")
                .define("stuckCatchUp", true);

        // An empty list is allowed, the supplier gives the template used for a newly added
        // element, and each element must pass isValidId.
        TELEPORT_EXCLUDED_ENTITIES = BUILDER
                .comment("Entity IDs that never teleport to their owner this way (vanilla's own catch-up still applies).",
                        "Example: [\"somemod:dragon\"]")
                .defineListAllowEmpty("teleportExcludedEntities", List.of(), () -> "modid:entity", Config::isValidId);

        // Closes the section so the next static block starts again at the top level.
        BUILDER.pop();
    }

    // Vanilla pet types
    public static final ModConfigSpec.BooleanValue WOLVES;
    public static final ModConfigSpec.BooleanValue CATS;
    public static final ModConfigSpec.BooleanValue PARROTS;
    public static final ModConfigSpec.BooleanValue HORSES;
    public static final ModConfigSpec.BooleanValue DONKEYS;
    public static final ModConfigSpec.BooleanValue MULES;
    public static final ModConfigSpec.BooleanValue LLAMAS;
    public static final ModConfigSpec.BooleanValue CAMELS;
    public static final ModConfigSpec.BooleanValue UNDEAD_HORSES;

    // Modded
    public static final ModConfigSpec.BooleanValue MODDED_PETS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_ENTITIES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_ENTITIES;

    static {
        // These per-type switches are read by PetProtection.isTypeEnabled after an entity is
        // already known to have an owner.
        BUILDER.comment("Toggle invincibility for each vanilla pet type.").push("vanilla");
        WOLVES = BUILDER.define("wolves", true);
        CATS = BUILDER.define("cats", true);
        PARROTS = BUILDER.define("parrots", true);
        HORSES = BUILDER.define("horses", true);
        DONKEYS = BUILDER.define("donkeys", true);
        MULES = BUILDER.define("mules", true);
        // isTypeEnabled tests with instanceof, so any subclass of Llama falls under this switch
        // too.
        LLAMAS = BUILDER.comment("Includes trader llamas.").define("llamas", true);
        CAMELS = BUILDER.define("camels", true);
        UNDEAD_HORSES = BUILDER.comment("Skeleton horses and zombie horses.").define("undeadHorses", true);
        BUILDER.pop();

        BUILDER.comment("Settings for pets added by other mods.").push("modded");
        MODDED_PETS = BUILDER
                .comment("Protect tamed pets from other mods (anything tameable or with an owner).")
                .define("moddedPets", true);
        // Checked before the extra list in isEligible, so an ID in both lists is never protected.
        EXCLUDED_ENTITIES = BUILDER
                .comment("Entity IDs that are NEVER invincible, even when tamed. Works for vanilla and modded.",
                        "Example: [\"minecraft:parrot\", \"somemod:dragon\"]")
                .defineListAllowEmpty("excludedEntities", List.of(), () -> "modid:entity", Config::isValidId);
        // Listed entities count as eligible without an owner and default to protected regardless
        // of newPetsInvincible; only a stored per-pet toggle state overrides that.
        EXTRA_ENTITIES = BUILDER
                .comment("Entity IDs that are invincible even when untamed (unless turned off with the toggle item).",
                        "Use this for modded pets that don't use the standard taming system.")
                .defineListAllowEmpty("extraEntities", List.of(), () -> "modid:entity", Config::isValidId);
        BUILDER.pop();
    }

    /**
     * Built after both static blocks because static initializers run in textual order; building
     * earlier would leave out the keys defined later.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    // Cached parsed values, refreshed whenever the config is (re)loaded.
    public static Set<ResourceLocation> excludedEntities = Set.of();
    /**
     * Start as empty sets so lookups made before the first load simply return false.
     */
    public static Set<ResourceLocation> extraEntities = Set.of();
    public static Set<ResourceLocation> teleportExcludedEntities = Set.of();
    /** The toggle item, or null if the feature is off. */
    public static ResourceLocation toggleItem = null;

    /**
     * Element validator: non-strings and strings ResourceLocation.tryParse rejects fail, while
     * "modid:entity" passes.
     */
    private static boolean isValidId(Object obj) {
        return obj instanceof String s && ResourceLocation.tryParse(s) != null;
    }

    /**
     * Same check, but also accepts "", which stands for the toggle feature being off.
     */
    private static boolean isValidIdOrEmpty(Object obj) {
        return obj instanceof String s && (s.isEmpty() || ResourceLocation.tryParse(s) != null);
    }

    /**
     * Builds a new set rather than mutating the cached one; unparsable entries are dropped
     * silently and duplicates collapse into one.
     */
    private static Set<ResourceLocation> parse(List<? extends String> list) {
        Set<ResourceLocation> set = new HashSet<>();
        for (String s : list) {
            ResourceLocation id = ResourceLocation.tryParse(s);
            if (id != null) set.add(id);
        }
        return set;
    }

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Reacts only to events for this spec, and ignores Unloading so the caches keep the last
        // loaded values.
        if (event.getConfig().getSpec() == SPEC && !(event instanceof ModConfigEvent.Unloading)) {
            excludedEntities = parse(EXCLUDED_ENTITIES.get());
            extraEntities = parse(EXTRA_ENTITIES.get());
            teleportExcludedEntities = parse(TELEPORT_EXCLUDED_ENTITIES.get());
            // An empty string maps to null, meaning the feature is off; otherwise the ID was
            // already accepted by isValidIdOrEmpty.
            toggleItem = TOGGLE_ITEM.get().isEmpty() ? null : ResourceLocation.tryParse(TOGGLE_ITEM.get());
        }
    }
}
