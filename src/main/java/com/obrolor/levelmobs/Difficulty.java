/*
 * Fixed table of three tiers, each pairing a health ceiling, damage and speed multipliers and a
 * loot tier number. Constant names are the exact strings stored in config and typed in the
 * difficulty command, so renaming one makes saved values fall back to DIAMOND.
 */
package com.obrolor.levelmobs;

public enum Difficulty {
    //                        maxHP,   daño,  velocidad, nivel de loot
    CARBON(40.0,    1.5,     0.20,       1),
    IRON(70.0,      2.5,     0.35,       2),
    DIAMOND(100.0,   3.0,     1.0,       3);

    private final double maxTargetHealth;
    private final double damageFactor;
    private final double speedFactor;
    private final int lootTier;

    Difficulty(double maxTargetHealth, double damageFactor, double speedFactor, int lootTier) {
        this.maxTargetHealth = maxTargetHealth;
        this.damageFactor = damageFactor;
        this.speedFactor = speedFactor;
        this.lootTier = lootTier;
    }

    public double getMaxTargetHealth() { return maxTargetHealth; }
    public double getDamageFactor() { return damageFactor; }
    public double getSpeedFactor() { return speedFactor; }
    public int getLootTier() { return lootTier; }
}
