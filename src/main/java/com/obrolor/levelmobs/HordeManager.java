/*
 * Spawns groups of living mobs drawn at random from a fixed six-type list and tags each with a
 * "forced_level" metadata value owned by the plugin. The two entry points differ in size and
 * spread: the player path tries 6 to 10 mobs 20 to 50 blocks away and reports the count, while the
 * location path tries 3 to 5 mobs 5 to 15 blocks away and reports nothing. Both pick positions
 * through one shared ring-sampling search that can fail, and a failed search just skips that mob.
 */
package com.obrolor.levelmobs;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

public class HordeManager {

    private final LevelMobs plugin;
    private final Random random = new Random();

    /**
     * Every entry must be a living type, because spawning casts its entity class with
     * asSubclass(LivingEntity.class).
     */
    private static final List<EntityType> HORDE_MOBS = Arrays.asList(
        EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER, EntityType.PILLAGER,
        EntityType.VINDICATOR, EntityType.WITCH
    );

    public HordeManager(LevelMobs plugin) {
        this.plugin = plugin;
    }

    public void spawnHordeNearPlayer(Player player, int level) {
        Location playerLoc = player.getLocation();
        World world = player.getWorld();
        // nextInt(5) yields 0 to 4, so there are 6 to 10 attempts, and fewer mobs appear when
        // placement fails.
        int hordeSize = random.nextInt(5) + 6;
        int spawnedCount = 0;

        for (int i = 0; i < hordeSize; i++) {
            EntityType type = HORDE_MOBS.get(random.nextInt(HORDE_MOBS.size()));
            // Each member runs its own search, so the horde is scattered around the ring rather
            // than clustered.
            Location spawnLoc = findSafeSpawnLocation(playerLoc, 20, 50);

            if (spawnLoc != null) {
                // The tag is set inside the spawn consumer, which runs before the entity joins the
                // world, so it is already present when spawn events fire.
                world.spawn(spawnLoc, type.getEntityClass().asSubclass(LivingEntity.class), mob -> {
                    mob.setMetadata("forced_level", new FixedMetadataValue(plugin, level));
                });
                spawnedCount++;
            }
        }

        if (spawnedCount > 0) {
            player.sendMessage(ChatColor.RED + "¡Has invocado una horda de " + spawnedCount + " mobs de Nivel " + level + "!");
        } else {
            player.sendMessage(ChatColor.RED + "No se pudo encontrar una ubicación segura para la horda.");
        }
    }

    public void tryNaturalHordeSpawn(Location spawnLocation, int level) {
        World world = spawnLocation.getWorld();
        // nextInt(3) yields 0 to 2, giving 3 to 5 attempts.
        int hordeSize = random.nextInt(3) + 3;

        for (int i = 0; i < hordeSize; i++) {
            EntityType type = HORDE_MOBS.get(random.nextInt(HORDE_MOBS.size()));
            Location hordeMemberLoc = findSafeSpawnLocation(spawnLocation, 5, 15);

            if (hordeMemberLoc != null) {
                world.spawn(hordeMemberLoc, type.getEntityClass().asSubclass(LivingEntity.class), mob -> {
                    mob.setMetadata("forced_level", new FixedMetadataValue(plugin, level));
                });
            }
        }
    }

    private Location findSafeSpawnLocation(Location center, int minRadius, int maxRadius) {
        World world = center.getWorld();
        if (world == null) return null;

        // Up to ten random samples; null is returned only after all of them fail.
        for (int i = 0; i < 10; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            // The radius is uniform between min and max; for example, 20 + 0.5 × (50 − 20) gives
            // 35 blocks.
            double radius = minRadius + random.nextDouble() * (maxRadius - minRadius);
            double x = center.getX() + radius * Math.cos(angle);
            double z = center.getZ() + radius * Math.sin(angle);

            // The center's Y is ignored and the column's highest block sets the height, so mobs
            // land on the surface even when the center is underground.
            Block groundBlock = world.getHighestBlockAt((int) x, (int) z);
            Location loc = groundBlock.getLocation().add(0, 1, 0);

            // The ground block must be solid and the block above it must be air. A column topped
            // by water fails this test and triggers another sample.
            if (groundBlock.getType().isSolid() && loc.getBlock().getType().isAir()) {
                return loc;
            }
        }
        return null;
    }
}
