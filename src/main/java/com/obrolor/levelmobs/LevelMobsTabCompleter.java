package com.obrolor.levelmobs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;

/**
 * Offers command suggestions only to holders of levelmobs.admin. For others it returns null, which
 * Bukkit treats as its default completion.
 */
public class LevelMobsTabCompleter implements TabCompleter {

    // 1. Lista de todas las entidades que derivan de Monster
    private static final List<String> LEVELABLE_MOBS = Arrays.stream(EntityType.values())
            // Filtramos usando isAlive, isSpawnable y aseguramos que sea un mob de combate (derivado de Monster)
            .filter(EntityType::isAlive)
            .filter(EntityType::isSpawnable)
            .filter(e -> e.getEntityClass() != null && Monster.class.isAssignableFrom(e.getEntityClass()))
            .map(Enum::name) // Convertimos a String (ej. ZOMBIE)
            .map(String::toLowerCase) // Convertimos a minúsculas (ej. zombie)
            .collect(Collectors.toList());

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Asegurarse de que solo los usuarios con permiso puedan obtener sugerencias
        if (!sender.hasPermission("levelmobs.admin")) {
            // Null here means Bukkit falls back to its own default suggestions, which is not the
            // same as an empty list.
            return null;
        }

        List<String> suggestions = new ArrayList<>();

        if (cmd.getName().equalsIgnoreCase("levelmobs")) {

            // --- 1. Sugerir la lista de comandos y mobs (Argumento 1) ---
            if (args.length == 1) {
                // Sugerir los nombres de los mobs y los comandos
                suggestions.addAll(LEVELABLE_MOBS);
                suggestions.add("horde");
                suggestions.add("difficulty");

                // Mob names are stored in lowercase, so the typed prefix is lowercased to match
                // without regard to case.
                String arg = args[0].toLowerCase();
                // Filtrar por lo que el jugador ha empezado a escribir
                return suggestions.stream()
                        .filter(s -> s.startsWith(arg))
                        .collect(Collectors.toList());
            }

            // --- 2. Sugerir niveles o tipos de dificultad (Argumento 2) ---
            if (args.length == 2) {
                // The first argument is lowercased so that mob names typed in any case match the
                // stored list.
                String arg1 = args[0].toLowerCase();
                String arg2 = args[1].toLowerCase();

                // Si el primer argumento es un mob o "horde", sugerir niveles
                if (LEVELABLE_MOBS.contains(arg1) || arg1.equals("horde")) {
                    // Sugerir números de nivel
                    suggestions.add("1");   // Nivel mínimo
                    // These are sample values inside the 1–30 natural range, not a complete list.
                    suggestions.add("10");
                    suggestions.add("20");
                    suggestions.add("30");  // Nivel máximo general
                }

                // Si el primer argumento es "difficulty", sugerir los tipos
                else if (arg1.equals("difficulty")) {
                    // Suggested in uppercase. The filter below lowercases each entry before
                    // comparing, so a lowercase prefix still matches.
                    suggestions.add("CARBON");
                    suggestions.add("IRON");
                    suggestions.add("DIAMOND");
                }

                // Filtrar el resultado por el número o texto que ha escrito el usuario
                return suggestions.stream()
                        .filter(s -> s.toLowerCase().startsWith(arg2))
                        .collect(Collectors.toList());
            }
        }

        // Para el comando de toggle, no hay argumentos, así que devolvemos una lista vacía
        if (cmd.getName().equalsIgnoreCase("levelmobs_toggle")) {
            // An empty list suppresses Bukkit's default suggestions, which are normally player
            // names.
            return new ArrayList<>();
        }

        return suggestions;
    }
}
