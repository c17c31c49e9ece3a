// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE(Zombie.class), SKELETON(Skeleton.class), SPIDER(Spider.class), PILLAGER(Pillager.class),
    VINDICATOR(Vindicator.class), WITCH(Witch.class), COW(Cow.class), ARROW(Arrow.class);

    private final Class<? extends Entity> clazz;

    EntityType(Class<? extends Entity> clazz) { this.clazz = clazz; }

    public Class<? extends Entity> getEntityClass() { return clazz; }

    public boolean isAlive() { return LivingEntity.class.isAssignableFrom(clazz); }

    public boolean isSpawnable() { return true; }
}
