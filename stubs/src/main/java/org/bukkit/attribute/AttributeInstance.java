// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.attribute;

import java.util.Collection;

public interface AttributeInstance {
    double getBaseValue();
    void setBaseValue(double value);
    double getValue();
    Collection<AttributeModifier> getModifiers();
    void removeModifier(AttributeModifier modifier);
}
