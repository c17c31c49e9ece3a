/*
 * Checks how config.yml is created, read and saved across restarts. Three TestServers start in
 * turn on one temp folder, and the file is rewritten by hand between them. A handler on the
 * LevelMobs logger counts the warnings raised by a bad tier name.
 */
package com.obrolor.levelmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    File folder;

    @Test
    void firstStartWritesTheDefaultsAndAnUnknownTierFallsBackToDiamond() throws Exception {
        Path config = folder.toPath().resolve("plugins/LevelMobs/config.yml");
        TestServer first = new TestServer(folder);
        // The first start writes the defaults: tier DIAMOND with natural spawning enabled.
        assertTrue(Files.readString(config).contains("server-difficulty: DIAMOND"));
        assertTrue(first.plugin.isNaturalSpawningEnabled());

        List<LogRecord> warnings = new ArrayList<>();
        // The handler is added after the first start, so warnings raised while the defaults were
        // written are not counted.
        Logger.getLogger("LevelMobs").addHandler(new Handler() {
            @Override public void publish(LogRecord record) { if (record.getLevel() == Level.WARNING) warnings.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        // "mithril" is no tier, so it falls back to DIAMOND with exactly one warning. The spawning
        // flag is still read as false.
        Files.writeString(config, "server-difficulty: mithril\nspawning:\n  natural-spawning-enabled: false\n");
        TestServer second = new TestServer(folder);
        assertEquals(Difficulty.DIAMOND, second.plugin.getDifficulty());
        assertFalse(second.plugin.isNaturalSpawningEnabled());
        assertEquals(1, warnings.size());
        // Shutdown writes the fallback tier back over the bad name.
        second.server.shutdown();
        assertTrue(Files.readString(config).contains("server-difficulty: DIAMOND"));

        // A lower-case tier is read as IRON. Saving on shutdown keeps both the upper-cased tier
        // and the false spawning flag.
        Files.writeString(config, "server-difficulty: iron\nspawning:\n  natural-spawning-enabled: false\n");
        TestServer third = new TestServer(folder);
        assertEquals(Difficulty.IRON, third.plugin.getDifficulty());
        third.server.shutdown();
        String saved = Files.readString(config);
        assertTrue(saved.contains("server-difficulty: IRON"), saved);
        assertTrue(saved.contains("natural-spawning-enabled: false"), saved);
    }
}
