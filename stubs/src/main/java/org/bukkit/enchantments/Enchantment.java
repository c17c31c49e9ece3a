// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment PROTECTION = new Enchantment("PROTECTION");
    public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING");
    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS");
    public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT");
    public static final Enchantment POWER = new Enchantment("POWER");
    public static final Enchantment PUNCH = new Enchantment("PUNCH");
    public static final Enchantment FLAME = new Enchantment("FLAME");

    private final String name;

    private Enchantment(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
