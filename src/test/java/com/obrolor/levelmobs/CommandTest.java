/*
 * Checks the /levelmobs and /levelmobs_toggle commands end to end against a fresh TestServer for
 * each test: the replies, the saved config file, the spawned mobs with their mob_level metadata,
 * permissions and tab completion. Replies are checked through read, which strips colour codes and
 * clears the list. Each assertEquals therefore sees only the messages sent since the previous
 * read.
 */
package com.obrolor.levelmobs;

import static com.obrolor.levelmobs.TestServer.level;
import static com.obrolor.levelmobs.TestServer.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {
    /**
     * Expected after each refusal that makes the executor return false, because the PluginCommand
     * stub then sends the command's usage line to the sender.
     */
    private static final String USAGE = "Uso: /levelmobs <mob|horde|difficulty> [nivel|dificultad]";

    /**
     * JUnit gives each test a new empty folder, so a config saved by one test never reaches
     * another.
     */
    @TempDir
    File folder;
    TestServer host;

    /**
     * Runs before every test, so each test starts with natural levelling enabled, the default
     * tier, and the op player Steve at (0, 65, 0).
     */
    @BeforeEach
    void start() throws Exception { host = new TestServer(folder); }

    /**
     * Reads the file straight from disk, which proves the plugin wrote it rather than only holding
     * the value in memory.
     */
    private String savedConfig() throws Exception {
        return Files.readString(Path.of(folder.getPath(), "plugins/LevelMobs/config.yml"));
    }

    @Test
    void toggleFlipsNaturalLevellingForPlayerAndConsoleAndSavesAtOnce() throws Exception {
        // Natural spawning starts enabled, so the first toggle disables it, and the file already
        // holds false before any shutdown.
        host.server.dispatch(host.player, "levelmobs_toggle");
        assertEquals(List.of("Spawneo natural de mobs de niveles: DESACTIVADO"), read(host.player.messages));
        assertTrue(savedConfig().contains("natural-spawning-enabled: false"));

        // The console may toggle as well; this second flip returns the setting to true and saves
        // again.
        host.server.dispatch(host.server.getConsole(), "levelmobs_toggle");
        assertEquals(List.of("Spawneo natural de mobs de niveles: ACTIVADO"), read(host.server.getConsole().messages));
        assertTrue(savedConfig().contains("natural-spawning-enabled: true"));
    }

    @Test
    void difficultySwitchesTheTierAndRefusesUnknownTiersAndWrongArguments() throws Exception {
        // The tier is given in lower case and accepted; the reply and the saved file use the
        // upper-case constant name.
        host.server.dispatch(host.player, "levelmobs difficulty iron");
        assertEquals(List.of("La dificultad del servidor ahora es: IRON"), read(host.player.messages));
        assertEquals(Difficulty.IRON, host.plugin.getDifficulty());
        assertTrue(savedConfig().contains("server-difficulty: IRON"));

        // An unknown tier gets one line with no usage line after it, so the command returned true
        // there; a missing tier gets its own usage plus USAGE, so it returned false. Neither
        // changes the tier from IRON.
        host.server.dispatch(host.player, "levelmobs difficulty mithril");
        assertEquals(List.of("Dificultad no válida. Opciones: CARBON, IRON, DIAMOND"), read(host.player.messages));
        host.server.dispatch(host.player, "levelmobs difficulty");
        assertEquals(List.of("Uso: /levelmobs difficulty <carbon|iron|diamond>", USAGE), read(host.player.messages));
        assertEquals(Difficulty.IRON, host.plugin.getDifficulty());
    }

    @Test
    void mobCommandSpawnsTheMobAtThePlayerWithItsLevel() {
        // summon returns the newest mob in the world, which is the one this command spawned.
        LivingEntity zombie = host.summon("zombie 10");
        assertEquals(EntityType.ZOMBIE, zombie.getType());
        assertEquals(10, level(zombie));
        // A squared distance of 0 means the mob appears exactly at the player's location, not
        // somewhere near it.
        assertEquals(0, zombie.getLocation().distanceSquared(host.player.getLocation()));
        assertEquals(List.of("Spawneando ZOMBIE Nivel 10..."), read(host.player.messages));

        // With no level argument the mob gets level 1, and the mob name is matched regardless of
        // case.
        assertEquals(1, level(host.summon("Witch")));
    }

    @Test
    void mobCommandRefusesBadLevelsTypesAndSenders() {
        // Each pair is the argument string and the expected first reply. "arrow" names a real
        // entity type that is not living, so it gets a different message from "dragon".
        String[][] refusals = {
            {"zombie ten", "El nivel debe ser un numero."},
            {"zombie 0", "El nivel debe estar entre 1 y 30."},
            {"zombie 31", "El nivel debe estar entre 1 y 30."},
            {"dragon", "Tipo de mob no valido: dragon"},
            {"arrow", "Tipo de mob no valido o no vivo."},
        };
        for (String[] refusal : refusals) {
            host.server.dispatch(host.player, "levelmobs " + refusal[0]);
            assertEquals(List.of(refusal[1], USAGE), read(host.player.messages), refusal[0]);
        }
        // A console sender is refused before any spawn and with no usage line. The final check
        // shows that no refusal in this test spawned a mob.
        host.server.dispatch(host.server.getConsole(), "levelmobs zombie");
        assertEquals(List.of("Este comando solo puede ser usado por un jugador."), read(host.server.getConsole().messages));
        assertEquals(0, host.world.getMobs().size());
    }

    @Test
    void hordeSummonsSixToTenLevelledMobsOnSafeGroundTwentyToFiftyBlocksAway() {
        // Every horde mob must be one of six hostile types, carry the requested level 5, and stand
        // on a solid block with air at its feet.
        host.server.dispatch(host.player, "levelmobs horde 5");
        List<LivingEntity> horde = host.world.getMobs();
        assertTrue(horde.size() >= 6 && horde.size() <= 10, "horde of " + horde.size());
        assertEquals(List.of("¡Has invocado una horda de " + horde.size() + " mobs de Nivel 5!"), read(host.player.messages));
        List<EntityType> types = List.of(EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER,
                EntityType.PILLAGER, EntityType.VINDICATOR, EntityType.WITCH);
        for (LivingEntity mob : horde) {
            Location at = mob.getLocation();
            double distance = Math.sqrt(at.distanceSquared(host.player.getLocation()));
            // The bounds leave 1.5 blocks of slack on either side of the 20 to 50 block range,
            // measured from the player's location.
            assertTrue(distance > 18.5 && distance < 51.5, "at " + distance);
            assertTrue(types.contains(mob.getType()));
            assertEquals(5, level(mob));
            assertTrue(at.getBlock().getType().isAir() && mob.getLocation().add(0, -1, 0).getBlock().getType().isSolid());
        }

        // With water as the ground no spot passes the air-above-solid check, so no mobs are added
        // and the count stays at the first horde's size.
        host.world.setGround(Material.WATER);
        host.server.dispatch(host.player, "levelmobs horde");
        assertEquals(List.of("No se pudo encontrar una ubicación segura para la horda."), read(host.player.messages));
        assertEquals(horde.size(), host.world.getMobs().size());
    }

    @Test
    void helpIsShownAloneAndOnlyAdminsMayUseTheCommands() {
        // A bare command gives six lines, with the help heading first and USAGE last.
        host.server.dispatch(host.player, "levelmobs");
        List<String> help = read(host.player.messages);
        assertEquals(6, help.size());
        assertEquals("--- Ayuda de LevelMobs ---", help.get(0));
        assertEquals(USAGE, help.get(5));

        // A non-op is refused by both commands without a usage line, and the refused toggle leaves
        // natural spawning enabled.
        host.player.setOp(false);
        host.server.dispatch(host.player, "levelmobs zombie");
        host.server.dispatch(host.player, "levelmobs_toggle");
        assertEquals(List.of("No tienes permiso para usar este comando.", "No tienes permiso para usar este comando."),
                read(host.player.messages));
        assertTrue(host.plugin.isNaturalSpawningEnabled());
    }

    @Test
    void tabCompletionOffersMonstersSubcommandsLevelsAndTiers() {
        // The trailing space completes an empty first argument. Monster names and subcommands are
        // offered, but not animals such as cow or non-living types such as arrow.
        List<String> first = host.server.tabComplete(host.player, "levelmobs ");
        assertTrue(first.containsAll(List.of("zombie", "witch", "pillager", "horde", "difficulty")), first.toString());
        assertTrue(!first.contains("cow") && !first.contains("arrow"));
        // The prefix is matched without regard to case, and only subcommands starting with it are
        // returned.
        assertEquals(List.of("difficulty"), host.server.tabComplete(host.player, "levelmobs D"));
        assertEquals(List.of("1", "10", "20", "30"), host.server.tabComplete(host.player, "levelmobs Zombie "));
        // The offered levels 1, 10, 20 and 30 are filtered by the typed prefix "1", leaving 1 and
        // 10.
        assertEquals(List.of("1", "10"), host.server.tabComplete(host.player, "levelmobs horde 1"));
        assertEquals(List.of("IRON"), host.server.tabComplete(host.player, "levelmobs difficulty i"));
        // The toggle command takes no arguments, so it completes to an empty list.
        assertEquals(List.of(), host.server.tabComplete(host.player, "levelmobs_toggle "));

        host.player.setOp(false);
        // A non-op gets no monsters or subcommands, only the online player's name.
        assertEquals(List.of("Steve"), host.server.tabComplete(host.player, "levelmobs "));
    }
}
