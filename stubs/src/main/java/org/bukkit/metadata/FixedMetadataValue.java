// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    @Override
    public int asInt() { return ((Number) value).intValue(); }

    @Override
    public Plugin getOwningPlugin() { return owningPlugin; }
}
