// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.event;

public interface Listener {
}
