package com.obrolor.levelmobs;

import static com.obrolor.levelmobs.TestServer.level;
import static com.obrolor.levelmobs.TestServer.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Cow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class LevelledMobTest {
    /**
     * The two rarest drops, allowed only from DIAMOND-tier level 30 mobs.
     */
    private static final Set<Material> LEGENDS = Set.of(Material.TOTEM_OF_UNDYING, Material.ENCHANTED_GOLDEN_APPLE);

    @TempDir
    File folder;
    TestServer host;

    @BeforeEach
    void start() throws Exception { host = new TestServer(folder); }

    /**
     * getValue includes any modifiers, so this checks the effective attribute and not only its
     * base.
     */
    private static double value(LivingEntity mob, Attribute attribute) { return mob.getAttribute(attribute).getValue(); }

    /**
     * Current health must equal the new maximum, which proves the mob was healed up to its scaled
     * health and not left at 20.
     */
    private void assertStats(LivingEntity mob, double health, double damage, double speed) {
        assertEquals(health, value(mob, Attribute.GENERIC_MAX_HEALTH), 1e-9);
        assertEquals(health, mob.getHealth(), 1e-9);
        assertEquals(damage, value(mob, Attribute.GENERIC_ATTACK_DAMAGE), 1e-9);
        assertEquals(speed, value(mob, Attribute.GENERIC_MOVEMENT_SPEED), 1e-9);
    }

    private EntityDeathEvent kill(LivingEntity mob) {
        mob.damage(mob.getHealth());
        return host.world.deaths.get(host.world.deaths.size() - 1);
    }

    @Test
    void aLevelledMobHasScaledStatsAndGearByItsLevel() {
        boolean armourEnchanted = false, weaponEnchanted = false;
        // Armour enchantment is random, so 20 spawns give a chance to see both bare and enchanted
        // pieces. The weapon is enchanted every time at level 30.
        for (int i = 0; i < 20; i++) {
            LivingEntity zombie = host.summon("zombie 30");
            assertEquals(30, level(zombie));
            // At level 30 in the default DIAMOND tier the vanilla zombie's 20 health, 3 damage and
            // 0.23 speed become 100, 12 and 0.46, which are multipliers of 5, 4 and 2.
            assertStats(zombie, 100, 12, 0.46);
            Map<EquipmentSlot, Material> armour = Map.of(EquipmentSlot.HEAD, Material.DIAMOND_HELMET,
                    EquipmentSlot.CHEST, Material.DIAMOND_CHESTPLATE, EquipmentSlot.LEGS, Material.DIAMOND_LEGGINGS,
                    EquipmentSlot.FEET, Material.DIAMOND_BOOTS);
            for (Map.Entry<EquipmentSlot, Material> slot : armour.entrySet()) {
                ItemStack item = zombie.getEquipment().getItem(slot.getKey());
                assertEquals(slot.getValue(), item.getType());
                // Armour drops at 1% and the weapon at 2%.
                assertEquals(0.01f, zombie.getEquipment().getDropChance(slot.getKey()), 1e-6);
                Map<Enchantment, Integer> enchants = item.getEnchantments();
                // Each armour piece is either bare or has exactly Protection III with Unbreaking
                // I.
                assertTrue(enchants.isEmpty() || enchants.equals(Map.of(Enchantment.PROTECTION, 3, Enchantment.UNBREAKING, 1)));
                armourEnchanted |= !enchants.isEmpty();
            }
            ItemStack weapon = zombie.getEquipment().getItem(EquipmentSlot.HAND);
            assertEquals(0.02f, zombie.getEquipment().getDropChance(EquipmentSlot.HAND), 1e-6);
            // A bow carries Power III, Punch and Flame; a sword carries Sharpness III and Fire
            // Aspect.
            Map<Enchantment, Integer> expected = weapon.getType() == Material.BOW
                    ? Map.of(Enchantment.POWER, 3, Enchantment.PUNCH, 1, Enchantment.FLAME, 1)
                    : Map.of(Enchantment.SHARPNESS, 3, Enchantment.FIRE_ASPECT, 1);
            assertTrue(Set.of(Material.IRON_SWORD, Material.STONE_SWORD, Material.BOW).contains(weapon.getType()));
            assertEquals(expected, weapon.getEnchantments());
            weaponEnchanted = true;
        }
        assertTrue(armourEnchanted && weaponEnchanted);
    }

    @Test
    void statsRunFromVanillaAtLevelOneToTheTierAtLevelThirty() {
        // Level 1 keeps the vanilla values of 20 health, 3 damage and 0.23 speed.
        assertStats(host.summon("zombie 1"), 20, 3, 0.23);
        host.server.dispatch(host.player, "levelmobs difficulty carbon");
        // Under CARBON, level 30 gives 40 health, 7.5 damage and about 0.276 speed.
        assertStats(host.summon("zombie 30"), 40, 3 * 2.5, 0.23 * 1.2);
        // A witch's 26 base health is above 20, so it passes the tier's 40.
        assertEquals(26 * 2, value(host.summon("witch 30"), Attribute.GENERIC_MAX_HEALTH), 1e-9);
        // Level 15 lies 14/29 of the way from level 1 to level 30. Health rises linearly from 20
        // toward 40: 20 + 20 * 14/29 ≈ 29.66.
        assertEquals(20 * (1 + 14.0 / 29), value(host.summon("zombie 15"), Attribute.GENERIC_MAX_HEALTH), 1e-9);
    }

    @Test
    void armourMaterialFollowsTheLevel() {
        // Both sides of each armour threshold are checked: leather below 5, gold from 5 to 14,
        // iron from 15 to 24, diamond from 25.
        Map<Integer, Material> helmets = Map.of(4, Material.LEATHER_HELMET, 5, Material.GOLDEN_HELMET,
                14, Material.GOLDEN_HELMET, 15, Material.IRON_HELMET, 24, Material.IRON_HELMET, 25, Material.DIAMOND_HELMET);
        helmets.forEach((level, helmet) ->
                assertEquals(helmet, host.summon("skeleton " + level).getEquipment().getItem(EquipmentSlot.HEAD).getType()));
    }

    @Test
    void aboutOneNaturalMonsterInFiveIsLevelledAndLowLevelsAreLikelier() {
        int levelled = 0, low = 0, high = 0;
        // About one spawn in five is levelled, so about 400 in 2000 are expected. The bounds of
        // 300 and 500 allow for chance.
        for (int i = 0; i < 2000; i++) {
            Zombie zombie = host.spawnNaturally(Zombie.class);
            // An unlevelled zombie keeps its vanilla 20 health.
            if (!zombie.hasMetadata("mob_level")) {
                assertEquals(20, value(zombie, Attribute.GENERIC_MAX_HEALTH));
                continue;
            }
            int level = level(zombie);
            assertTrue(level >= 1 && level <= 30);
            levelled++;
            // Levels 1 to 10 must occur more than twice as often as levels 21 to 30.
            if (level <= 10) low++;
            if (level > 20) high++;
        }
        assertTrue(levelled > 300 && levelled < 500, levelled + " levelled");
        assertTrue(low > 2 * high, low + " low, " + high + " high");
    }

    @Test
    void animalsNamedMobsAndSpawnsWhileDisabledStayVanilla() {
        for (int i = 0; i < 300; i++) {
            assertFalse(host.spawnNaturally(Cow.class).hasMetadata("mob_level"));
            // The consumer names the zombie as it spawns, so it already has a custom name when the
            // plugin sees it.
            Zombie named = host.world.spawn(host.player.getLocation(), Zombie.class, z -> {
                z.setCustomName("Pepe");
                z.setCustomNameVisible(true);
            });
            assertFalse(named.hasMetadata("mob_level"));
        }
        // Once natural spawning is switched off, no natural zombie is levelled.
        host.server.dispatch(host.player, "levelmobs_toggle");
        for (int i = 0; i < 300; i++) assertFalse(host.spawnNaturally(Zombie.class).hasMetadata("mob_level"));
    }

    @Test
    void naturalHordesBringThreeToFiveMobsAndWarnPlayersWithin100Blocks() {
        // Alex stands 200 blocks away, well outside the 100-block warning radius.
        StandInPlayer far = host.world.addPlayer("Alex", 200, 65, 0);
        // Spawns continue until 8 hordes are seen or 40000 spawns are made. A horde is detected
        // when Steve's sound count grows past the number of hordes counted so far.
        for (int i = 0, hordes = 0; i < 40000 && hordes < 8; i++) {
            int before = host.world.getMobs().size();
            Zombie zombie = host.spawnNaturally(Zombie.class);
            if (host.player.sounds.size() == hordes) continue;
            hordes++;
            // The triggering zombie is taken to be the newest mob, so its horde is every mob added
            // after the before mark except that last one.
            List<LivingEntity> horde = host.world.getMobs().subList(before, host.world.getMobs().size() - 1);
            assertTrue(horde.size() >= 3 && horde.size() <= 5, "horde of " + horde.size());
            for (LivingEntity mob : horde) {
                // Each horde mob shares the zombie's level and stands 3.5 to 16.5 blocks from it.
                assertEquals(level(zombie), level(mob));
                double distance = Math.sqrt(mob.getLocation().distanceSquared(zombie.getLocation()));
                assertTrue(distance > 3.5 && distance < 16.5, "at " + distance);
            }
            assertEquals(List.of("¡Una horda de nivel " + level(zombie) + " ha aparecido cerca!"), read(host.player.messages));
        }
        // Exactly 8 horns also fails the test if fewer than 8 hordes appeared within 40000 spawns.
        assertEquals(Collections.nCopies(8, Sound.EVENT_RAID_HORN), host.player.sounds);
        // The player outside the radius gets neither the message nor the horn.
        assertTrue(far.messages.isEmpty() && far.sounds.isEmpty());
    }

    @Test
    void theHealthBarShowsLevelAndHealthColouredByWhatIsLeftUntilDeath() {
        LivingEntity zombie = host.summon("zombie 10");
        double max = value(zombie, Attribute.GENERIC_MAX_HEALTH);
        // The bar shows the level, the type name, then current and maximum health to one decimal
        // in a colour set by the share of health left, and a heart.
        String bar = "\u00a7c\u00a7lLv.10 \u00a7fZOMBIE\u00a77 | %s%.1f/%.1f\u00a7c \u2764";
        // The name is written only after a tick, so a scheduled task keeps it updated rather than
        // the spawn setting it.
        host.server.tick();
        assertEquals(String.format(bar, "\u00a7a", max, max), zombie.getCustomName());
        assertTrue(zombie.isCustomNameVisible());
        // Each pair is the share of maximum health to deal and the share left afterwards. At 70%
        // left the colour is green, at 50% yellow and at 30% red.
        double[][] steps = {{0.3, 0.7}, {0.2, 0.5}, {0.2, 0.3}};
        String[] colours = {"\u00a7a", "\u00a7e", "\u00a7c"};
        for (int i = 0; i < steps.length; i++) {
            zombie.damage(max * steps[i][0]);
            // Five ticks give the repeating update time to run after each hit.
            for (int tick = 0; tick < 5; tick++) host.server.tick();
            assertEquals(String.format(bar, colours[i], max * steps[i][1], max), zombie.getCustomName());
        }
        kill(zombie);
        for (int tick = 0; tick < 5; tick++) host.server.tick();
        // No task remains after the mob dies, so the health-bar task stops itself once its mob is
        // dead.
        assertEquals(0, host.server.getPendingTasks());
    }

    @Test
    void aLevelledDeathAddsItsLevelToTheXpAndRollsTheTierTable() {
        EntityDeathEvent death = kill(host.summon("zombie 10"));
        // A zombie's 5 XP plus its level of 10 gives 15.
        assertEquals(5 + 10, death.getDroppedExp());
        // At level 10 the DIAMOND table is rolled at most twice, each roll giving gold, iron or
        // lapis or nothing.
        assertTrue(death.getDrops().size() <= 2);
        for (ItemStack drop : death.getDrops()) {
            assertTrue(Set.of(Material.GOLD_INGOT, Material.IRON_INGOT, Material.LAPIS_LAZULI).contains(drop.getType()));
        }

        host.server.dispatch(host.player, "levelmobs_toggle");
        EntityDeathEvent vanilla = kill(host.spawnNaturally(Zombie.class));
        // With levelling off, the natural zombie gives only the base 5 XP and no extra drops.
        assertEquals(5, vanilla.getDroppedExp());
        assertTrue(vanilla.getDrops().isEmpty());
    }

    @Test
    void lootRollsGrowByOnePerTenLevels() {
        // Every roll of the CARBON table from level 10 up yields an item, so the drops count the rolls.
        host.server.dispatch(host.player, "levelmobs difficulty carbon");
        for (int level : new int[] {10, 19, 20, 30}) {
            // Rolls are 1 + level / 10 in integer division: 10 and 19 give 2, 20 gives 3, and 30
            // gives 4.
            assertEquals(1 + level / 10, kill(host.summon("zombie " + level)).getDrops().size(), "level " + level);
        }
    }

    @Test
    void onlyDiamondLevelThirtyMobsMayDropATotemOrAnEnchantedApple() {
        int legends = 0;
        for (int i = 0; i < 1000; i++) {
            legends += kill(host.summon("zombie 30")).getDrops().stream().filter(d -> LEGENDS.contains(d.getType())).count();
        }
        // In 1000 kills at level 30 the legendary drops must fall between 20 and 90. In 300 kills
        // at level 29 none may appear.
        assertTrue(legends > 20 && legends < 90, legends + " legends");
        for (int i = 0; i < 300; i++) {
            assertTrue(kill(host.summon("zombie 29")).getDrops().stream().noneMatch(d -> LEGENDS.contains(d.getType())));
        }
    }
}
