// Stand-in for a mob's equipment: the item and the drop chance of each slot.
package standin;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class StandInEquipment implements EntityEquipment {
    private static final float VANILLA_DROP_CHANCE = 0.085f;

    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    @Override
    public void setHelmet(ItemStack item) { items.put(EquipmentSlot.HEAD, item); }

    @Override
    public void setHelmetDropChance(float chance) { dropChances.put(EquipmentSlot.HEAD, chance); }

    @Override
    public void setChestplate(ItemStack item) { items.put(EquipmentSlot.CHEST, item); }

    @Override
    public void setChestplateDropChance(float chance) { dropChances.put(EquipmentSlot.CHEST, chance); }

    @Override
    public void setLeggings(ItemStack item) { items.put(EquipmentSlot.LEGS, item); }

    @Override
    public void setLeggingsDropChance(float chance) { dropChances.put(EquipmentSlot.LEGS, chance); }

    @Override
    public void setBoots(ItemStack item) { items.put(EquipmentSlot.FEET, item); }

    @Override
    public void setBootsDropChance(float chance) { dropChances.put(EquipmentSlot.FEET, chance); }

    @Override
    public void setItemInMainHand(ItemStack item) { items.put(EquipmentSlot.HAND, item); }

    @Override
    public void setItemInMainHandDropChance(float chance) { dropChances.put(EquipmentSlot.HAND, chance); }

    /**
     * A slot that was never set gives null here, where Bukkit gives an empty air item.
     */
    @Override
    public ItemStack getItem(EquipmentSlot slot) { return items.get(slot); }

    @Override
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, VANILLA_DROP_CHANCE); }
}
