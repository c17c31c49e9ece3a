// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit;

public enum Material {
    AIR, GRASS_BLOCK, WATER,
    LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS,
    GOLDEN_HELMET, GOLDEN_CHESTPLATE, GOLDEN_LEGGINGS, GOLDEN_BOOTS,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS,
    IRON_SWORD, STONE_SWORD, BOW,
    LEATHER, COAL, IRON_INGOT, GOLD_INGOT, LAPIS_LAZULI, REDSTONE, EMERALD, DIAMOND, NETHERITE_SCRAP,
    GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, EXPERIENCE_BOTTLE, TOTEM_OF_UNDYING;

    public boolean isSolid() { return this == GRASS_BLOCK; }

    public boolean isAir() { return this == AIR; }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }
}
