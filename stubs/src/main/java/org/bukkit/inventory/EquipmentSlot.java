// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.inventory;

/**
 * Lacks Bukkit's OFF_HAND slot.
 */
public enum EquipmentSlot {
    HAND, FEET, LEGS, CHEST, HEAD
}
