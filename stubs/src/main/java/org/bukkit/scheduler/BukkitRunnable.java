// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
        return task;
    }

    /**
     * Before scheduling this throws NullPointerException, where Bukkit throws
     * IllegalStateException.
     */
    public void cancel() { task.cancel(); }
}
