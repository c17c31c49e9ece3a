// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
