// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.attribute;

public class AttributeModifier {
    private final double amount;

    public AttributeModifier(double amount) { this.amount = amount; }

    public double getAmount() { return amount; }
}
