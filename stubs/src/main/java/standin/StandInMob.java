// Stand-in for a Minecraft mob: vanilla attributes, health, equipment, name and metadata; no AI or physics.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Cow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pillager;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Vindicator;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class StandInMob implements LivingEntity {
    private final EntityType type;
    private final int exp;
    private final Map<Attribute, Value> attributes = new EnumMap<>(Attribute.class);
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final StandInEquipment equipment = new StandInEquipment();
    private StandInWorld world;
    private Location location;
    private double health;
    private boolean dead;
    private String customName;
    private boolean customNameVisible;

    /** The vanilla figures of the type; an attack damage of 0 means the type has no such attribute. */
    StandInMob(EntityType type, double maxHealth, double attackDamage, double speed, int exp) {
        this.type = type;
        this.exp = exp;
        this.health = maxHealth;
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new Value(maxHealth));
        if (attackDamage > 0) attributes.put(Attribute.GENERIC_ATTACK_DAMAGE, new Value(attackDamage));
        attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new Value(speed));
    }

    static StandInMob create(EntityType type) {
        return switch (type) {
            case ZOMBIE -> new ZombieMob();
            case SKELETON -> new SkeletonMob();
            case SPIDER -> new SpiderMob();
            case PILLAGER -> new PillagerMob();
            case VINDICATOR -> new VindicatorMob();
            case WITCH -> new WitchMob();
            case COW -> new CowMob();
            default -> throw new IllegalArgumentException("El host no crea " + type);
        };
    }

    /** Keeps its own copy, so the caller's location may change afterwards. */
    void place(StandInWorld world, Location location) {
        this.world = world;
        this.location = copy(location);
    }

    private Location copy(Location at) { return new Location(world, at.getX(), at.getY(), at.getZ()); }

    @Override
    public Location getLocation() { return copy(location); }

    @Override
    public World getWorld() { return world; }

    @Override
    public EntityType getType() { return type; }

    @Override
    public boolean isValid() { return !dead; }

    @Override
    public boolean isDead() { return dead; }

    @Override
    public String getCustomName() { return customName; }

    @Override
    public void setCustomName(String name) { this.customName = name; }

    @Override
    public boolean isCustomNameVisible() { return customNameVisible; }

    @Override
    public void setCustomNameVisible(boolean flag) { this.customNameVisible = flag; }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }

    @Override
    public boolean hasMetadata(String key) { return metadata.containsKey(key); }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.getOrDefault(key, new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
        if (values.isEmpty()) metadata.remove(key);
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    @Override
    public double getHealth() { return health; }

    /** Kept within 0 and the max health; reaching 0 kills the mob. */
    @Override
    public void setHealth(double value) {
        // Out-of-range values are clamped here, unlike Bukkit, which throws
        // IllegalArgumentException for health below 0 or above the max health.
        health = Math.max(0, Math.min(value, getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()));
        if (health == 0 && !dead) {
            dead = true;
            world.die(this, exp);
        }
    }

    /**
     * Only the raw amount is subtracted: no damage event, armour or invulnerability time as on a
     * real server.
     */
    @Override
    public void damage(double amount) { setHealth(health - amount); }

    @Override
    public EntityEquipment getEquipment() { return equipment; }

    /** An attribute: its value is the base plus the sum of its modifiers. */
    private static final class Value implements AttributeInstance {
        private final List<AttributeModifier> modifiers = new ArrayList<>();
        private double base;

        Value(double base) { this.base = base; }

        @Override
        public double getBaseValue() { return base; }

        @Override
        public void setBaseValue(double value) { this.base = value; }

        /**
         * Every modifier's amount is added whatever its operation, unlike Bukkit, which applies
         * the multiply operations as factors.
         */
        @Override
        public double getValue() { return base + modifiers.stream().mapToDouble(AttributeModifier::getAmount).sum(); }

        @Override
        public Collection<AttributeModifier> getModifiers() { return new ArrayList<>(modifiers); }

        @Override
        public void removeModifier(AttributeModifier modifier) { modifiers.remove(modifier); }
    }

    private static final class ZombieMob extends StandInMob implements Zombie {
        ZombieMob() { super(EntityType.ZOMBIE, 20, 3, 0.23, 5); }
    }

    private static final class SkeletonMob extends StandInMob implements Skeleton {
        SkeletonMob() { super(EntityType.SKELETON, 20, 2, 0.25, 5); }
    }

    private static final class SpiderMob extends StandInMob implements Spider {
        SpiderMob() { super(EntityType.SPIDER, 16, 2, 0.3, 5); }
    }

    private static final class PillagerMob extends StandInMob implements Pillager {
        PillagerMob() { super(EntityType.PILLAGER, 24, 5, 0.35, 5); }
    }

    private static final class VindicatorMob extends StandInMob implements Vindicator {
        VindicatorMob() { super(EntityType.VINDICATOR, 24, 5, 0.35, 5); }
    }

    private static final class WitchMob extends StandInMob implements Witch {
        WitchMob() { super(EntityType.WITCH, 26, 2, 0.25, 5); }
    }

    private static final class CowMob extends StandInMob implements Cow {
        /**
         * Always 1 XP, where vanilla cows drop 1 to 3.
         */
        CowMob() { super(EntityType.COW, 10, 0, 0.2, 1); }
    }
}
