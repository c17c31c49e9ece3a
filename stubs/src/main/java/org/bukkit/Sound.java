// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit;

public enum Sound {
    EVENT_RAID_HORN
}
