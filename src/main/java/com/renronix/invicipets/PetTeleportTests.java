package com.renronix.invicipets;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Without the prefix, ARENA names the structure as it stands rather than one prefixed with this
 * class's name.
 */
@GameTestHolder(Invincipets.MODID)
@PrefixGameTestTemplate(false)
public class PetTeleportTests {

	private static final String ARENA = "arena";

	// How far the player is moved along x by a test teleport.
	private static final double HOP = 24;

	private static ServerPlayer owner(GameTestHelper helper) {
		ServerPlayer player = helper.makeMockServerPlayerInLevel();
		Vec3 at = helper.absoluteVec(new Vec3(2.5, 1, 4.5));
		// Yaw and pitch 0 give every test the same fixed view direction, which the out-of-sight
		// check depends on.
		player.moveTo(at.x, at.y, at.z, 0, 0);
		return player;
	}

	private static Wolf wolfOf(GameTestHelper helper, ServerPlayer owner) {
		Wolf wolf = helper.spawn(EntityType.WOLF, 2, 1, 2);
		wolf.setTame(true, false);
		wolf.setOwnerUUID(owner.getUUID());
		return wolf;
	}

	private static void done(GameTestHelper helper, ServerPlayer player, Wolf wolf) {
		wolf.discard();
		// Mock players are placed in the server's player list and stay there until removed.
		player.server.getPlayerList().remove(player);
		helper.succeed();
	}

	/**
	 * Runs the follow pass, moves the player HOP blocks along x, then runs
	 * the follow pass again.
	 */
	private static void teleport(ServerPlayer player) {
		// Running the pass on both sides of the move lets it see the player before and after the
		// hop, so the second pass meets a jump of HOP blocks.
		PetTeleports.tickPlayer(player);
		player.moveTo(player.getX() + HOP, player.getY(), player.getZ(), player.getYRot(), 0);
		PetTeleports.tickPlayer(player);
	}

	/**
	 * The finally block puts the old value back even when the body throws, so a failing test
	 * doesn't leave the setting changed for later tests.
	 */
	private static <T> void withConfig(ModConfigSpec.ConfigValue<T> value, T temp, Runnable body) {
		T old = value.get();
		value.set(temp);
		try {
			body.run();
		} finally {
			value.set(old);
		}
	}

	// A following wolf ends up within five blocks of the player.
	@GameTest(template = ARENA)
	public static void followingPetComesThroughTeleport(GameTestHelper helper) {
		ServerPlayer player = owner(helper);
		Wolf wolf = wolfOf(helper, player);
		teleport(player);
		// The limit is a squared distance: 25 means five blocks.
		if (wolf.distanceToSqr(player) > 25) {
			helper.fail("Following wolf was left " + Math.sqrt(wolf.distanceToSqr(player)) + " blocks behind", wolf);
		}
		// It must not land inside a block.
		if (!wolf.level().noCollision(wolf)) {
			helper.fail("Wolf landed inside a block", wolf);
		}
		done(helper, player, wolf);
	}

	// A wolf ordered to sit stays where it is.
	@GameTest(template = ARENA)
	public static void sittingPetStaysBehind(GameTestHelper helper) {
		ServerPlayer player = owner(helper);
		Wolf wolf = wolfOf(helper, player);
		wolf.setOrderedToSit(true);
		Vec3 before = wolf.position();
		teleport(player);
		// The 0.01 limit is squared, so the wolf may drift up to 0.1 block.
		if (wolf.position().distanceToSqr(before) > 0.01) {
			helper.fail("A sitting wolf should stay where it was told to", wolf);
		}
		done(helper, player, wolf);
	}

	// A wolf owned by another player doesn't follow this one.
	@GameTest(template = ARENA)
	public static void otherPlayersPetStaysBehind(GameTestHelper helper) {
		ServerPlayer player = owner(helper);
		// Both players stand on the same spot, so only ownership tells them apart.
		ServerPlayer someoneElse = owner(helper);
		Wolf wolf = wolfOf(helper, someoneElse);
		Vec3 before = wolf.position();
		teleport(player);
		if (wolf.position().distanceToSqr(before) > 0.01) {
			helper.fail("Someone else's wolf followed this player", wolf);
		}
		player.server.getPlayerList().remove(someoneElse);
		done(helper, player, wolf);
	}

	// With petTeleports off, the wolf stays put.
	@GameTest(template = ARENA)
	public static void teleportsCanBeTurnedOff(GameTestHelper helper) {
		ServerPlayer player = owner(helper);
		Wolf wolf = wolfOf(helper, player);
		Vec3 before = wolf.position();
		withConfig(Config.PET_TELEPORTS, false, () -> teleport(player));
		if (wolf.position().distanceToSqr(before) > 0.01) {
			helper.fail("Wolf followed with petTeleports off", wolf);
		}
		done(helper, player, wolf);
	}

	// Calling brings a noted wolf to the player after the player has moved away.
	@GameTest(template = ARENA)
	public static void callBringsLostPet(GameTestHelper helper) {
		ServerPlayer player = owner(helper);
		Wolf wolf = wolfOf(helper, player);
		PetTeleports.noteSpot(player, wolf);
		player.moveTo(player.getX() + HOP, player.getY(), player.getZ(), 0, 0);
		PetTeleports.call(player);
		if (wolf.distanceToSqr(player) > 25) {
			helper.fail("Called wolf didn't come, still " + Math.sqrt(wolf.distanceToSqr(player)) + " blocks away", wolf);
		}
		done(helper, player, wolf);
	}

	// teleportNear places the pet outside the player's view.
	@GameTest(template = ARENA)
	public static void poppedOverPetLandsOutOfSight(GameTestHelper helper) {
		ServerPlayer player = owner(helper);
		Wolf wolf = wolfOf(helper, player);
		// Move the wolf off its spawn point first.
		wolf.moveTo(wolf.getX() + 3, wolf.getY(), wolf.getZ() + 3);
		if (!PetTeleports.teleportNear(wolf, player)) {
			helper.fail("No free spot found next to the player", wolf);
		}
		// The wolf must not be roughly in front of the player's eyes.
		Vec3 toWolf = wolf.position().subtract(player.getEyePosition()).normalize();
		// Both vectors are unit length, so a dot above 0.2 means the wolf is within about 78
		// degrees of where the player looks.
		if (player.getLookAngle().dot(toWolf) > 0.2) {
			helper.fail("Wolf appeared where the player was looking", wolf);
		}
		done(helper, player, wolf);
	}

	// A following wolf left far behind catches up on its own ticks.
	@GameTest(template = ARENA)
	public static void farPetCatchesUpOnItsOwnTicks(GameTestHelper helper) {
		ServerPlayer player = owner(helper);
		Wolf wolf = wolfOf(helper, player);
		player.moveTo(player.getX() + HOP, player.getY(), player.getZ(), 0, 0);
		// Ten ticks is half a second at the normal 20 ticks per second.
		helper.runAfterDelay(10, () -> {
			if (wolf.distanceToSqr(player) > 25) {
				helper.fail("Wolf didn't catch up, still " + Math.sqrt(wolf.distanceToSqr(player)) + " blocks away", wolf);
			}
			done(helper, player, wolf);
		});
	}

	// A following wolf comes along into the Nether.
	@GameTest(template = ARENA)
	public static void followingPetComesIntoOtherDimension(GameTestHelper helper) {
		ServerPlayer player = owner(helper);
		Wolf wolf = wolfOf(helper, player);
		ServerLevel nether = player.server.getLevel(Level.NETHER);
		PetTeleports.tickPlayer(player);
		player.teleportTo(nether, player.getX(), player.getY(), player.getZ(), 0, 0);
		PetTeleports.tickPlayer(player);
		// Look the wolf up by UUID in the Nether, since after a dimension change the pet there may
		// be a different entity object.
		Entity moved = nether.getEntity(wolf.getUUID());
		if (moved == null || moved.distanceToSqr(player) > 25) {
			// helper.fail throws, so the discard below runs only when the wolf was found.
			helper.fail("Wolf didn't come along into the Nether", wolf);
		}
		moved.discard();
		done(helper, player, wolf);
	}

	// Calling with no noted pets does nothing.
	@GameTest(template = ARENA)
	public static void callWithNothingToCallReturnsZero(GameTestHelper helper) throws CommandSyntaxException {
		ServerPlayer player = owner(helper);
		int result = player.server.getCommands().getDispatcher()
				.execute("invincipets call", player.createCommandSourceStack());
		if (result != 0) {
			helper.fail("invincipets call with no pets returned " + result);
		}
		player.server.getPlayerList().remove(player);
		helper.succeed();
	}
}
