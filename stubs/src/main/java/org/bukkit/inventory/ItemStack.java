// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
    private final Material type;
    private final int amount;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    /**
     * Returns the live map, unlike Bukkit, which returns an immutable copy of the enchantments.
     */
    public Map<Enchantment, Integer> getEnchantments() { return enchantments; }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }

    @Override
    public String toString() {
        return type + (amount > 1 ? " x" + amount : "") + (enchantments.isEmpty() ? "" : enchantments.toString());
    }
}
