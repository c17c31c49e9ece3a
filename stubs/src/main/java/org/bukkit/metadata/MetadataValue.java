// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    int asInt();
    Plugin getOwningPlugin();
}
