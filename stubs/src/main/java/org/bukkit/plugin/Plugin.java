// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();
}
