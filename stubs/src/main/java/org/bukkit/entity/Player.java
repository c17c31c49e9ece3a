// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends LivingEntity, CommandSender {
    void playSound(Location location, Sound sound, float volume, float pitch);
}
