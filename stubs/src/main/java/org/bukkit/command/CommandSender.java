// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String name);
    String getName();
}
