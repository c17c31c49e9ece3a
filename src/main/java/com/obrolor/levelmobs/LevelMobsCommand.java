/*
 * Handles both plugin commands in one executor, branching on the command name and then on the
 * first argument. After a levelmobs.admin permission check, the toggle command flips natural
 * spawning. For players only, the main command summons a horde, sets the difficulty tier, or
 * treats the first argument as an entity type to spawn at the player's position. Levels come from
 * an optional second argument, default to 1, are limited to 1 through 30, and reach mobs as the
 * "forced_level" metadata tag. Returning false makes Bukkit also print the command's usage text.
 */
package com.obrolor.levelmobs;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

public class LevelMobsCommand implements CommandExecutor {

    private final LevelMobs plugin;
    /**
     * Upper bound for requested levels. The help text repeats it, so the two stay in step.
     */
    private static final int MAX_LEVEL = 30;

    public LevelMobsCommand(LevelMobs plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The permission is checked before any branch, so the toggle command also requires it.
        if (!sender.hasPermission("levelmobs.admin")) {
            sender.sendMessage(ChatColor.RED + "No tienes permiso para usar este comando.");
            return true;
        }

        // Compares the registered command name rather than the typed label, so aliases reach the
        // same branch. Toggle comes before the player check, so the console can use it.
        if (cmd.getName().equalsIgnoreCase("levelmobs_toggle")) {
            boolean newState = !plugin.isNaturalSpawningEnabled();
            plugin.setNaturalSpawningEnabled(newState);
            sender.sendMessage(ChatColor.YELLOW + "Spawneo natural de mobs de niveles: " + (newState ? ChatColor.GREEN + "ACTIVADO" : ChatColor.RED + "DESACTIVADO"));
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Este comando solo puede ser usado por un jugador.");
            return true;
        }

        // With no arguments, the help is shown and false is returned, so Bukkit prints usage after
        // it.
        if (args.length == 0) { sendHelp(player); return false; }

        String subCommand = args[0].toLowerCase();
        if (subCommand.equals("horde")) {
            int level = 1;
            // The level is parsed only with exactly two arguments. With three or more, the extras
            // are ignored and the level stays 1.
            if (args.length == 2) {
                try {
                    level = Integer.parseInt(args[1]);
                    // For example, "horde 0" and "horde 31" are rejected, while "horde 30" is
                    // accepted.
                    if (level < 1 || level > MAX_LEVEL) { player.sendMessage(ChatColor.RED + "El nivel debe estar entre 1 y " + MAX_LEVEL + "."); return false; }
                } catch (NumberFormatException e) { player.sendMessage(ChatColor.RED + "El nivel debe ser un numero."); return false; }
            }
            plugin.getHordeManager().spawnHordeNearPlayer(player, level);
            return true;
        }

        // --- /levelmobs difficulty ---
        if (subCommand.equals("difficulty")) {
            if (args.length != 2) {
                sender.sendMessage(ChatColor.RED + "Uso: /levelmobs difficulty <carbon|iron|diamond>");
                return false;
            }
            // Upper-casing makes "iron" match IRON. An invalid name lists the options but still
            // returns true, so no usage text follows.
            String tierName = args[1].toUpperCase();
            try {
                Difficulty newDifficulty = Difficulty.valueOf(tierName);
                plugin.setDifficulty(newDifficulty);
                sender.sendMessage(ChatColor.GREEN + "La dificultad del servidor ahora es: " + ChatColor.GOLD + newDifficulty.name());
            } catch (IllegalArgumentException e) {
                sender.sendMessage(ChatColor.RED + "Dificultad no válida. Opciones: CARBON, IRON, DIAMOND");
            }
            return true;
        }

        // --- SPAWN DE MOB INDIVIDUAL ---
        String mobName = args[0];
        // Any first argument other than "horde" or "difficulty" is taken as an entity name, as in
        // "/levelmobs zombie 5".
        int level = 1;
        if (args.length == 2) {
            try {
                level = Integer.parseInt(args[1]);
                if (level < 1 || level > MAX_LEVEL) { player.sendMessage(ChatColor.RED + "El nivel debe estar entre 1 y " + MAX_LEVEL + "."); return false; }
            } catch (NumberFormatException e) { player.sendMessage(ChatColor.RED + "El nivel debe ser un numero."); return false; }
        }

        EntityType type;
        try {
            // For example, "zombie" becomes ZOMBIE. Unknown names throw and are reported, and
            // types without an entity class or with a non-living class are rejected.
            type = EntityType.valueOf(mobName.toUpperCase());
            if (type.getEntityClass() == null || !LivingEntity.class.isAssignableFrom(type.getEntityClass())) { player.sendMessage(ChatColor.RED + "Tipo de mob no valido o no vivo."); return false; }
        } catch (IllegalArgumentException e) { player.sendMessage(ChatColor.RED + "Tipo de mob no valido: " + mobName); return false; }

        // The checks above guarantee that this cast succeeds.
        Class<? extends LivingEntity> mobClass = type.getEntityClass().asSubclass(LivingEntity.class);
        World world = player.getWorld();

        // level is reassigned above, so the lambda needs an effectively final copy.
        final int finalLevel = level;
        world.spawn(player.getLocation(), mobClass, (spawnedMob) -> {
            spawnedMob.setMetadata("forced_level", new FixedMetadataValue(plugin, finalLevel));
        });

        // The message is sent right after the spawn call, whether or not the spawn was cancelled.
        player.sendMessage(ChatColor.GREEN + "Spawneando " + type.name() + " Nivel " + finalLevel + "...");
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "--- Ayuda de LevelMobs ---");
        sender.sendMessage(ChatColor.GOLD + "/levelmobs <mob> [1-" + MAX_LEVEL + "]" + ChatColor.WHITE + " - Spawnea un mob con nivel.");
        sender.sendMessage(ChatColor.GOLD + "/levelmobs horde [1-" + MAX_LEVEL + "]" + ChatColor.WHITE + " - Spawnea una horda con nivel.");
        sender.sendMessage(ChatColor.GOLD + "/levelmobs difficulty <carbon|iron|diamond>" + ChatColor.WHITE + " - Cambia la dificultad del servidor.");
        sender.sendMessage(ChatColor.GOLD + "/levelmobs_toggle" + ChatColor.WHITE + " - Activa/Desactiva el spawneo natural.");
    }
}
