// Stand-in for Minecraft 1.21.1's Cat: a tamable pet that follows its owner.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.level.Level;

public class Cat extends TamableAnimal {
    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
        goalSelector.addGoal(6, new FollowOwnerGoal());
    }
}
