// Stand-in for FML's @EventBusSubscriber: where no bus is named, the loader picks it from the events the methods take.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    /**
     * NeoForge 21.1 has no BOTH and defaults to GAME.
     */
    Bus bus() default Bus.BOTH;

    enum Bus {
        GAME, MOD, BOTH
    }
}
