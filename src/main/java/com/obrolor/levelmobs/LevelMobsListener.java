/*
 * Turns ordinary mob spawns into levelled mobs and rewards players for killing them. On spawn, a
 * level comes either from one-shot "forced_level" metadata or from a low-biased random roll on
 * about a fifth of natural monster spawns. The level is stored as "mob_level" metadata, then used
 * to raise health, damage and speed from the plugin's difficulty settings and to equip armour and
 * a weapon. A repeating task then rewrites the mob's visible name with its level and health until
 * the mob is gone. On death, the stored level adds XP and a number of bonus loot rolls chosen by
 * the difficulty's loot tier. Rarely, a natural spawn also asks the horde manager for a horde and
 * alerts nearby players.
 */
package com.obrolor.levelmobs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class LevelMobsListener implements Listener {

    private final LevelMobs plugin;
    /**
     * One generator serves every roll: level, horde, loot, enchantments and weapon choice.
     */
    private final Random random = new Random();

    private static final int MIN_NATURAL_LEVEL = 1;
    /**
     * Also the level that unlocks the rarest loot branches, and it matches the 29 used as the
     * divisor when attributes are scaled.
     */
    private static final int MAX_NATURAL_LEVEL = 30;
    /**
     * A natural monster spawn is levelled only when nextDouble() is at most 0.20, so about one in
     * five.
     */
    private static final double SCALING_CHANCE = 0.20;
    /**
     * Checked only after a natural spawn has already passed the scaling roll, so hordes come from
     * about 0.1% of natural monster spawns.
     */
    private static final double NATURAL_HORDE_CHANCE = 0.005;

    public LevelMobsListener(LevelMobs plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (!(event.getEntity() instanceof LivingEntity mob)) return;

        // Any mob already showing a custom name is left alone, including one whose health-bar name
        // this listener has already set.
        if (mob.getCustomName() != null && mob.isCustomNameVisible()) return;
        // Stops a mob from being scaled twice.
        if (mob.hasMetadata("mob_level")) return;

        int level = -1;
        boolean forcedLevel = false;

        // Forced levels skip the natural-spawning toggle, the Monster check and the chance roll.
        // The metadata is removed so the value applies only once.
        if (mob.hasMetadata("forced_level")) {
            level = mob.getMetadata("forced_level").get(0).asInt();
            mob.removeMetadata("forced_level", plugin);
            forcedLevel = true;
        } else {
            if (!plugin.isNaturalSpawningEnabled()) return;
            if (!(mob instanceof Monster)) return;
            if (random.nextDouble() > SCALING_CHANCE) return;

            level = calculateRandomLevel(MIN_NATURAL_LEVEL, MAX_NATURAL_LEVEL);

            // The horde reuses the level just rolled for this mob.
            if (random.nextDouble() <= NATURAL_HORDE_CHANCE) {
                plugin.getHordeManager().tryNaturalHordeSpawn(mob.getLocation(), level);

                // The lambda needs an effectively final copy because level is reassigned above.
                final int finalLevel = level;
                // A squared distance under 10000 means within 100 blocks of the spawning mob.
                mob.getWorld().getPlayers().stream()
                        .filter(p -> p.getLocation().distanceSquared(mob.getLocation()) < 10000)
                        .forEach(p -> {
                            p.sendMessage(ChatColor.DARK_RED + "" + ChatColor.BOLD + "\u00a1Una horda de nivel " + finalLevel + " ha aparecido cerca!");
                            p.playSound(p.getLocation(), Sound.EVENT_RAID_HORN, 1.0f, 1.0f);
                        });
            }
        }

        // Forced levels may apply to any living entity. Natural levels apply only to monsters. The
        // metadata is set before scaling so the death handler can read the level back.
        if (level != -1 && (mob instanceof Monster || forcedLevel)) {
            mob.setMetadata("mob_level", new FixedMetadataValue(plugin, level));
            applyMobAttributes(mob, level);
        }
    }

    /**
     * Public and free of metadata handling, so any caller must set "mob_level" itself if death
     * rewards are wanted.
     */
    public void applyMobAttributes(LivingEntity mob, int level) {
        Difficulty difficulty = plugin.getDifficulty();
        double currentMaxHealth = difficulty.getMaxTargetHealth();
        double currentDamageFactor = difficulty.getDamageFactor();
        double currentSpeedFactor = difficulty.getSpeedFactor();
        double baseHealthVanilla = 20.0;
        AttributeInstance vanillaMaxHealth = mob.getAttribute(Attribute.GENERIC_MAX_HEALTH);

        if (vanillaMaxHealth != null) {
            // Modifiers are copied into a new set before removal so the live collection is not
            // changed while it is being iterated. Removing them leaves the base value as the only
            // input to the new health.
            Set<AttributeModifier> modifiers = new HashSet<>(vanillaMaxHealth.getModifiers());
            modifiers.forEach(vanillaMaxHealth::removeModifier);
            baseHealthVanilla = vanillaMaxHealth.getBaseValue();
        }

        // Maps level 1..30 onto 0..1. For example, level 15 gives 14/29 ≈ 0.483.
        double levelFactor = (level - 1) / 29.0;
        // Interpolates from 1× up to targetHealth/20×. With a target of 60, level 30 gives 3.0 and
        // level 15 gives about 1.97, so a 20-health zombie gets 60 or about 39.3.
        double healthMultiplier = 1.0 + levelFactor * ((currentMaxHealth / 20.0) - 1.0);
        double newHealth = baseHealthVanilla * healthMultiplier;
        // If the target health is below 20, the multiplier drops under 1, and this keeps health at
        // the vanilla base.
        newHealth = Math.max(baseHealthVanilla, newHealth);
        // Only mobs with base health of 20 or less are capped at the target. A 40-health mob at
        // level 30 with a target of 60 reaches 120.
        if (baseHealthVanilla <= 20.0) {
            newHealth = Math.min(newHealth, currentMaxHealth);
        }
        // For example, a damage factor of 0.5 at level 30 gives 1.5× damage, and at level 1 it
        // gives 1.0×.
        double damageScale = 1.0 + (levelFactor * currentDamageFactor);
        double speedScale = 1.0 + (levelFactor * currentSpeedFactor);

        AttributeInstance maxHealth = mob.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (maxHealth != null) {
            maxHealth.setBaseValue(newHealth);
            // Current health is only raised, never lowered, so the mob spawns at its new maximum.
            if (mob.getHealth() < newHealth) mob.setHealth(newHealth);
        }

        AttributeInstance attackDamage = mob.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
        if (attackDamage != null) {
            double baseDamage = attackDamage.getBaseValue();
            // Damage above 0.1 is scaled. Exactly 0 on a monster becomes damageScale. Values in
            // (0, 0.1] are left unchanged.
            if (baseDamage > 0.1) {
                attackDamage.setBaseValue(baseDamage * damageScale);
            } else if (baseDamage == 0 && mob instanceof Monster) {
                attackDamage.setBaseValue(1.0 * damageScale);
            }
        }

        AttributeInstance movementSpeed = mob.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        if (movementSpeed != null) {
            double baseSpeed = movementSpeed.getBaseValue();
            if (baseSpeed > 0.01) {
                // Speed never goes past double its base. A speed factor of 1.5 at level 30 would
                // give 2.5×, which is cut to 2.0×.
                double newSpeed = Math.min(baseSpeed * speedScale, baseSpeed * 2.0);
                movementSpeed.setBaseValue(newSpeed);
            }
        }

        applyRandomEquipment(mob, level);

        // Read after the modifiers were cleared and the base was set, so this becomes the fixed
        // denominator of the health bar.
        double finalMaxHealth = mob.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
        // Runs at once, then every 5 ticks, and cancels itself when the mob is invalid or dead.
        new HealthBarUpdater(mob, level, finalMaxHealth, plugin).runTaskTimer(plugin, 0L, 5L);
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity mob = event.getEntity();
        if (!mob.hasMetadata("mob_level")) return;
        // The first metadata value is the one this listener stored on spawn.
        int level = mob.getMetadata("mob_level").get(0).asInt();
        int lootTier = plugin.getDifficulty().getLootTier();

        // 1. BONIFICACIÓN DE XP
        int baseXP = event.getDroppedExp();
        // Adds one XP per level, so a level 30 mob gives 30 extra.
        event.setDroppedExp(baseXP + level);

        // 2. CÁLCULO DE TIRADAS DE LOOT ESCALABLE
        // 1 tirada base + 1 extra por cada 10 niveles del mob. (Nivel 1-9: 1 tirada; Nivel 30: 4 tiradas)
        final int numRolls = 1 + (level / 10);
        List<ItemStack> bonusDrops = new ArrayList<>();

        // A roll may return null, and such rolls add nothing.
        for (int i = 0; i < numRolls; i++) {
            ItemStack drop = getBonusDropByTierAndLevel(lootTier, level);
            if (drop != null) {
                bonusDrops.add(drop);
            }
        }

        // 3. BONIFICACIÓN ESPECIAL (FILTRO DE DIFICULTAD)
        // Chance de obtener items legendarios (Tótem, Manzana dorada encantada) solo en la dificultad más difícil (tier 3) y en el nivel máximo.
        if (lootTier == 3 && level == MAX_NATURAL_LEVEL && random.nextDouble() <= 0.05) { // 5% de chance extra
            bonusDrops.add(random.nextBoolean() ? new ItemStack(Material.TOTEM_OF_UNDYING) : new ItemStack(Material.ENCHANTED_GOLDEN_APPLE));
        }

        // 4. AÑADIR DROPS
        if (!bonusDrops.isEmpty()) {
            // Bonus items are appended to the mob's normal drops.
            event.getDrops().addAll(bonusDrops);
        }
    }

    // MÉTODO ESCALABLE DE DROPS
    private ItemStack getBonusDropByTierAndLevel(int tier, int level) {

        // Tier 1 and tier 2 have their own branches. Every other tier value uses the most generous
        // branch.
        switch (tier) {
            case 1: // DIFICULTAD: CARBONO (Drops básicos, poco comunes)
                // For levels 10 and up, every value nextInt can return has a case that returns, so
                // the low-level coal chance is reached only below level 10.
                if (level >= 20) {
                    // Niveles Altos: Minerales (Iron, Gold) y algo de Diamante con baja chance
                    int choice = random.nextInt(4);
                    switch (choice) {
                        case 0: return new ItemStack(Material.IRON_INGOT, random.nextInt(2) + 1);
                        case 1: return new ItemStack(Material.GOLD_INGOT, 1);
                        case 2: return new ItemStack(Material.LAPIS_LAZULI, random.nextInt(4) + 2);
                        case 3:
                            // Chance de Diamante solo en el nivel máximo
                            if (level == MAX_NATURAL_LEVEL && random.nextDouble() < 0.05) return new ItemStack(Material.DIAMOND, 1);
                            return new ItemStack(Material.COAL, random.nextInt(3) + 2);
                    }
                } else if (level >= 10) {
                    // Niveles Medios: Materia prima para craftear armadura/herramientas
                    int choice = random.nextInt(3);
                    switch (choice) {
                        case 0: return new ItemStack(Material.IRON_INGOT, 1);
                        case 1: return new ItemStack(Material.COAL, random.nextInt(3) + 1);
                        case 2: return new ItemStack(Material.LEATHER, random.nextInt(2) + 1);
                    }
                }
                // Niveles Bajos (1-9): pequeña chance de Carbón
                return (random.nextDouble() < 0.15) ? new ItemStack(Material.COAL, 1) : null;

            // From level 10 to 19 one choice in four returns null. Below 10, every choice returns
            // an item.
            case 2: { // DIFICULTAD: HIERRO (Drops de T2 y balanceados)
                // Si es Nivel alto, chance real de materiales valiosos (Esmeraldas, Diamantes)
                if (level >= 20) {
                    int choice = random.nextInt(4);
                    switch (choice) {
                        case 0: return new ItemStack(Material.DIAMOND, 1);
                        case 1: return new ItemStack(Material.EMERALD, random.nextInt(2) + 1);
                        case 2: return new ItemStack(Material.GOLDEN_APPLE, 1);
                        case 3: return new ItemStack(Material.EXPERIENCE_BOTTLE, random.nextInt(4) + 2);
                    }
                } else if (level >= 10) {
                    int choice = random.nextInt(4);
                    switch (choice) {
                        case 0: return new ItemStack(Material.GOLD_INGOT, random.nextInt(3) + 1);
                        case 1: return new ItemStack(Material.IRON_INGOT, random.nextInt(4) + 2);
                        case 2: return new ItemStack(Material.LAPIS_LAZULI, random.nextInt(5) + 3);
                        default: return null;
                    }
                }
                // Niveles Bajos: Hierro, Carbón y Cuero
                int choice = random.nextInt(3);
                switch (choice) {
                    case 0: return new ItemStack(Material.IRON_INGOT, random.nextInt(2) + 1);
                    case 1: return new ItemStack(Material.COAL, random.nextInt(3) + 1);
                    case 2: return new ItemStack(Material.LEATHER, random.nextInt(2) + 1);
                }
                return null;
            }

            default: // DIFICULTAD: DIAMANTE (Drops de T3, el más generoso)
                // Si llega a Nivel 30, chance extra de items legendarios
                if (level == MAX_NATURAL_LEVEL) {
                    // Choices 8 and 9 fall to default, so 20% of level 30 rolls give nothing.
                    int choice = random.nextInt(10); // Nivel 30 tiene mas posibilidades de drops raros
                    switch (choice) {
                        case 0: return new ItemStack(Material.NETHERITE_SCRAP, 1); // Chatarra de netherita
                        case 1: return new ItemStack(Material.DIAMOND, 1);
                        case 2: return new ItemStack(Material.LAPIS_LAZULI, 5);
                        case 3: return new ItemStack(Material.REDSTONE, 5);
                        case 4: return new ItemStack(Material.IRON_INGOT, 2);
                        case 5: return new ItemStack(Material.COAL, 4);
                        case 6: return new ItemStack(Material.EMERALD, random.nextInt(2) + 1);
                        case 7: return new ItemStack(Material.EXPERIENCE_BOTTLE, random.nextInt(8) + 4);
                        default: return null;
                    }
                } else if (level >= 20) {
                    // One choice in five gives nothing.
                    int choice = random.nextInt(5);
                    switch (choice) {
                        case 0: return new ItemStack(Material.DIAMOND, 1);
                        case 1: return new ItemStack(Material.EMERALD, random.nextInt(2) + 1);
                        case 2: return new ItemStack(Material.GOLDEN_APPLE, 1);
                        case 3: return new ItemStack(Material.EXPERIENCE_BOTTLE, random.nextInt(6) + 3);
                        default: return null;
                    }
                } else if (level >= 10) {
                    int choice = random.nextInt(4);
                    switch (choice) {
                        case 0: return new ItemStack(Material.GOLD_INGOT, random.nextInt(3) + 1);
                        case 1: return new ItemStack(Material.IRON_INGOT, random.nextInt(4) + 2);
                        case 2: return new ItemStack(Material.LAPIS_LAZULI, random.nextInt(5) + 3);
                        default: return null;
                    }
                }
                // Niveles Bajos: Drops genéricos pero de cantidad media
                int choice = random.nextInt(3);
                // Choice 2 has no case and reaches the null return, so a third of low-level rolls
                // give nothing.
                switch (choice) {
                    case 0: return new ItemStack(Material.IRON_INGOT, random.nextInt(2) + 1);
                    case 1: return new ItemStack(Material.COAL, random.nextInt(3) + 1);
                }

                return null;
        }
    }

    // --- MÉTODOS DE SOPORTE ---

    private class HealthBarUpdater extends BukkitRunnable {
        private final LivingEntity mob;
        private final int level;
        /**
         * Fixed when the task starts, so later changes to the maximum are not shown in the bar.
         */
        private final double maxHealth;
        private final org.bukkit.plugin.Plugin plugin;

        public HealthBarUpdater(LivingEntity mob, int level, double maxHealth, org.bukkit.plugin.Plugin plugin) {
            this.mob = mob;
            this.level = level;
            this.maxHealth = maxHealth;
            this.plugin = plugin;
        }

        @Override
        public void run() {
            if (!mob.isValid() || mob.isDead()) {
                this.cancel();
                return;
            }

            double currentHealth = mob.getHealth();
            // Clamped so the ratio never goes above 1.
            if (currentHealth > maxHealth) currentHealth = maxHealth;

            // Guards against division by zero. A zero maximum shows as red.
            double healthRatio = maxHealth > 0 ? (currentHealth / maxHealth) : 0;
            ChatColor healthColor;

            // For example, 30 out of 60 gives 0.5, which shows yellow.
            if (healthRatio > 0.66) {
                healthColor = ChatColor.GREEN;
            } else if (healthRatio > 0.33) {
                healthColor = ChatColor.YELLOW;
            } else {
                healthColor = ChatColor.RED;
            }

            // The entity type name is shown with spaces, so CAVE_SPIDER appears as "CAVE SPIDER".
            String mobName = mob.getType().name().replace("_", " ");
            // String.format uses the default locale, so the decimal separator may be a comma.
            String healthText = String.format("%.1f", Math.max(0, currentHealth)) + "/" + String.format("%.1f", maxHealth);

            String newName = ChatColor.RED + "" + ChatColor.BOLD + "Lv." + level + " " +
                    ChatColor.WHITE + mobName + ChatColor.GRAY + " | " +
                    healthColor + healthText + ChatColor.RED + " \u2764";

            // A visible custom name also makes later spawn events skip this mob.
            mob.setCustomName(newName);
            mob.setCustomNameVisible(true);
        }
    }

    /**
     * Squaring a uniform value pushes results toward min. With min 1 and max 30, r=0.5 gives 8 and
     * r=0.9 gives 25, and only about 20% of rolls reach level 20 or more. The clamp keeps results
     * within [min, max].
     */
    private int calculateRandomLevel(int min, int max) {
        double bias = 2.0;
        double range = max - min + 1;
        double randomValue = random.nextDouble();
        int level = (int) (min + range * Math.pow(randomValue, bias));
        return Math.min(max, Math.max(min, level));
    }

    private void applyRandomEquipment(LivingEntity mob, int level) {
        EntityEquipment eq = mob.getEquipment();
        if (eq == null) return;

        Material material = getArmorMaterialByLevel(level);
        // Level 30 gives 3, and any level below 20 gives 1.
        int enchantLevel = Math.max(1, level / 10);

        // All four armour slots are overwritten, whatever the mob had before.
        setEquipment(eq, EquipmentSlot.HEAD, material, "_HELMET", enchantLevel, level);
        setEquipment(eq, EquipmentSlot.CHEST, material, "_CHESTPLATE", enchantLevel, level);
        setEquipment(eq, EquipmentSlot.LEGS, material, "_LEGGINGS", enchantLevel, level);
        setEquipment(eq, EquipmentSlot.FEET, material, "_BOOTS", enchantLevel, level);

        setMainHandWeapon(eq, level);
    }

    /**
     * Ingots are returned as name stems for setEquipment to turn into armour names: 25+ is
     * diamond, 15–24 iron, 5–14 gold, and below 5 leather.
     */
    private Material getArmorMaterialByLevel(int level) {
        if (level >= 25) return Material.DIAMOND;
        if (level >= 15) return Material.IRON_INGOT;
        if (level >= 5) return Material.GOLD_INGOT;
        return Material.LEATHER;
    }

    private void setEquipment(EntityEquipment eq, EquipmentSlot slot, Material baseMaterial, String suffix, int enchantLevel, int mobLevel) {
        try {
            String baseName = baseMaterial.name();
            // GOLD_INGOT becomes GOLDEN and IRON_INGOT becomes IRON, so "_HELMET" gives
            // GOLDEN_HELMET or IRON_HELMET. DIAMOND and LEATHER are used as they are.
            if (baseName.equals("GOLD_INGOT")) {
                baseName = "GOLDEN";
            } else if (baseName.endsWith("_INGOT")) {
                baseName = baseName.replace("_INGOT", "");
            }

            String materialName = baseName + suffix;
            Material itemMaterial = Material.getMaterial(materialName);
            // A name with no matching material leaves the slot unchanged.
            if (itemMaterial == null) return;

            ItemStack item = new ItemStack(itemMaterial);

            try {
                // About half the pieces get enchanted. At level 30 that means Protection 3 and
                // Unbreaking 1.
                if (random.nextBoolean()) {
                    item.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.PROTECTION, Math.min(4, enchantLevel));
                    item.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.UNBREAKING, Math.max(1, enchantLevel / 2));
                }
            } catch (Exception ignore) { }

            // Drop chance falls from 10% at level 0 to 5.5% at level 15 and 1% at level 30, and it
            // never goes below 1%.
            float dropChance = Math.max(0.01f, 0.10f - (mobLevel / 30.0f) * 0.09f);

            // Only the four armour slots are handled here.
            switch (slot) {
                case HEAD: eq.setHelmet(item); eq.setHelmetDropChance(dropChance); break;
                case CHEST: eq.setChestplate(item); eq.setChestplateDropChance(dropChance); break;
                case LEGS: eq.setLeggings(item); eq.setLeggingsDropChance(dropChance); break;
                case FEET: eq.setBoots(item); eq.setBootsDropChance(dropChance); break;
            }
        } catch (IllegalArgumentException | NullPointerException e) { }
    }

    private void setMainHandWeapon(EntityEquipment eq, int level) {
        if (eq == null) return;

        // Each weapon is equally likely at any level.
        Material[] weapons = { Material.IRON_SWORD, Material.STONE_SWORD, Material.BOW };
        Material chosenWeapon = weapons[random.nextInt(weapons.length)];
        ItemStack weapon = new ItemStack(chosenWeapon);
        // Level 30 gives 3, and levels below 16 give 1.
        int enchantLevel = Math.max(1, level / 8);

        try {
            // Swords are recognised by name, so both iron and stone swords get Sharpness.
            if (chosenWeapon.name().contains("SWORD")) {
                weapon.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.SHARPNESS, Math.min(5, enchantLevel));
                if (level >= 15) weapon.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.FIRE_ASPECT, 1);
            } else if (chosenWeapon == Material.BOW) {
                weapon.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.POWER, Math.min(5, enchantLevel));
                if (level >= 20) weapon.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.PUNCH, 1);
                if (level >= 25) weapon.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.FLAME, 1);
            }
        } catch (Exception e) { }

        eq.setItemInMainHand(weapon);
        // The weapon has a fixed 2% drop chance at every level.
        eq.setItemInMainHandDropChance(0.02f);
    }
}
