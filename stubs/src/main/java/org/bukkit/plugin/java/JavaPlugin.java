// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** Called by the server that loads the plugin, before onEnable. */
    public final void init(Server server, String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() { }

    public void onDisable() { }

    @Override
    public Server getServer() { return server; }

    public Logger getLogger() { return Logger.getLogger(name); }

    /** The command declared under this name in plugin.yml, or null. */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    private File getConfigFile() { return new File(dataFolder, "config.yml"); }

    /** Copies the config.yml resource into the data folder when the file is not there. */
    public void saveDefaultConfig() {
        if (getConfigFile().exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, getConfigFile().toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Unlike Bukkit, attaches no defaults from the bundled config.yml, so a key missing from the
     * file reads as absent.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                config = FileConfiguration.load(getConfigFile());
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "No se pudo leer " + getConfigFile(), e);
                config = new FileConfiguration();
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(getConfigFile());
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "No se pudo guardar " + getConfigFile(), e);
        }
    }
}
