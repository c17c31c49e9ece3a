// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.inventory;

public interface EntityEquipment {
    void setHelmet(ItemStack item);
    void setHelmetDropChance(float chance);
    void setChestplate(ItemStack item);
    void setChestplateDropChance(float chance);
    void setLeggings(ItemStack item);
    void setLeggingsDropChance(float chance);
    void setBoots(ItemStack item);
    void setBootsDropChance(float chance);
    void setItemInMainHand(ItemStack item);
    void setItemInMainHandDropChance(float chance);

    ItemStack getItem(EquipmentSlot slot);
    float getDropChance(EquipmentSlot slot);
}
