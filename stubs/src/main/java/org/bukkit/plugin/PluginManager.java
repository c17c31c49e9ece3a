// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
