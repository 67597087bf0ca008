// Stand-in for Minecraft 1.21.1's Animal, holding the Mob members Invincipets uses; no AI, leash or target.
package net.minecraft.world.entity.animal;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Animal extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    protected PathNavigation navigation = new PathNavigation();

    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LivingEntity getTarget() {
        return null;
    }

    public boolean isLeashed() {
        return false;
    }

    public boolean mayBeLeashed() {
        return false;
    }

    public static class GoalSelector {
        private final Set<WrappedGoal> goals = new LinkedHashSet<>();

        public void addGoal(int priority, Goal goal) {
            // Goals are only stored here, never started or ticked, unlike Minecraft's selector.
            goals.add(new WrappedGoal(priority, goal));
        }

        public Set<WrappedGoal> getAvailableGoals() {
            return goals;
        }
    }
}
