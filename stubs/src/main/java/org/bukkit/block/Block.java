// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Material getType();

    Location getLocation();
}
