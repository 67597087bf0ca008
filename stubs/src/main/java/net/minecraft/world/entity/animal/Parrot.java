// Stand-in for Minecraft 1.21.1's Parrot: a flying tamable pet that follows its owner.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.level.Level;

public class Parrot extends TamableAnimal implements FlyingAnimal {
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
        navigation = new FlyingPathNavigation();
        goalSelector.addGoal(2, new FollowOwnerGoal());
    }
}
