// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
