/*
 * Plugin entry point that loads the active difficulty tier and the natural-spawning flag from
 * config, builds the listener and horde manager, and wires both commands to LevelMobsCommand with
 * one shared tab completer. The two settings live in fields and are written back to config on
 * every setter call and again on shutdown. Other classes reach the managers and settings through
 * the getters, which return null until onEnable has run.
 */
package com.obrolor.levelmobs;

import org.bukkit.plugin.java.JavaPlugin;

public class LevelMobs extends JavaPlugin {

    private boolean naturalSpawningEnabled = true;
    private LevelMobsListener mobListener;
    private HordeManager hordeManager;
    private Difficulty currentDifficulty;

    @Override
    public void onEnable() {
        getLogger().info("LevelMobs inicializando...");
        // The bundled config is written only when no file exists yet, and keys missing from an
        // existing file use the inline defaults below.
        saveDefaultConfig();

        // Cargar la dificultad desde la configuración
        String difficultyName = getConfig().getString("server-difficulty", "DIAMOND").toUpperCase();
        // The name was upper-cased so that "iron" matches IRON. An unknown name logs a warning and
        // falls back to DIAMOND instead of aborting startup.
        try {
            this.currentDifficulty = Difficulty.valueOf(difficultyName);
        } catch (IllegalArgumentException e) {
            getLogger().warning("¡Dificultad '" + difficultyName + "' no válida en config.yml! Usando DIAMOND por defecto.");
            this.currentDifficulty = Difficulty.DIAMOND;
        }

        naturalSpawningEnabled = getConfig().getBoolean("spawning.natural-spawning-enabled", true);

        mobListener = new LevelMobsListener(this);
        hordeManager = new HordeManager(this);

        // Both commands share one executor class, which tells them apart by command name.
        getCommand("levelmobs").setExecutor(new LevelMobsCommand(this));
        getCommand("levelmobs_toggle").setExecutor(new LevelMobsCommand(this));

        LevelMobsTabCompleter tabCompleter = new LevelMobsTabCompleter();
        getCommand("levelmobs").setTabCompleter(tabCompleter);
        getCommand("levelmobs_toggle").setTabCompleter(tabCompleter);

        getServer().getPluginManager().registerEvents(mobListener, this);

        getLogger().info("LevelMobs cargado. Spawneo natural: " + (naturalSpawningEnabled ? "Activado" : "Desactivado"));
        getLogger().info("Dificultad actual: " + this.currentDifficulty.name());
    }

    @Override
    public void onDisable() {
        // Writes the in-memory values back before saving, so the file matches the current state
        // even if it was edited while the server ran.
        getConfig().set("spawning.natural-spawning-enabled", naturalSpawningEnabled);
        getConfig().set("server-difficulty", this.currentDifficulty.name()); // Guardar la dificultad
        saveConfig();
        getLogger().info("LevelMobs se está cerrando.");
    }

    // --- Getters y Setters ---
    public boolean isNaturalSpawningEnabled() { return naturalSpawningEnabled; }
    /**
     * Saves right away, so a toggle persists even without a clean shutdown.
     */
    public void setNaturalSpawningEnabled(boolean enabled) {
        this.naturalSpawningEnabled = enabled;
        getConfig().set("spawning.natural-spawning-enabled", enabled);
        saveConfig();
    }

    public LevelMobsListener getMobListener() { return mobListener; }
    public HordeManager getHordeManager() { return hordeManager; }

    // --- Getters y Setters para la dificultad ---
    public Difficulty getDifficulty() { return currentDifficulty; }

    /**
     * The tier must be non-null, because name() is called on it immediately and again on shutdown.
     */
    public void setDifficulty(Difficulty newDifficulty) {
        this.currentDifficulty = newDifficulty;
        getConfig().set("server-difficulty", this.currentDifficulty.name());
        saveConfig();
        getLogger().info("Dificultad cambiada a: " + this.currentDifficulty.name());
    }
}
