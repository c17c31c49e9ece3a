// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;

public interface LivingEntity extends Entity {
    AttributeInstance getAttribute(Attribute attribute);
    double getHealth();
    void setHealth(double health);
    void damage(double amount);
    EntityEquipment getEquipment();
}
