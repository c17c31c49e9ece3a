// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
