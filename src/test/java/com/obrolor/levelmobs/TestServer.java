package com.obrolor.levelmobs;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

/** The stand-in server on a folder, with one op player at (0, 65, 0) and LevelMobs loaded through its plugin.yml. */
final class TestServer {
    final StandInServer server;
    final StandInWorld world;
    final StandInPlayer player;
    final LevelMobs plugin;

    TestServer(File folder) throws Exception {
        server = new StandInServer(folder);
        world = server.getWorld();
        player = world.addPlayer("Steve", 0, 65, 0);
        plugin = (LevelMobs) server.load();
    }

    /** The player types /levelmobs with these arguments; returns the newest mob of the world. */
    LivingEntity summon(String args) {
        server.dispatch(player, "levelmobs " + args);
        List<LivingEntity> mobs = world.getMobs();
        // Assumes the command spawned a mob; after a refusal this is an older mob, or it fails on
        // an empty world.
        return mobs.get(mobs.size() - 1);
    }

    /** A natural spawn of the type on the ground near the player. */
    <T extends LivingEntity> T spawnNaturally(Class<T> type) {
        // (8, 65, 8) is about 11.3 blocks from the player, inside the 100-block horde warning.
        return world.spawn(new Location(world, 8, 65, 8), type, mob -> { });
    }

    static int level(LivingEntity mob) { return mob.getMetadata("mob_level").get(0).asInt(); }

    /** The messages sent to the player or the console, without colour codes, and forgets them. */
    static List<String> read(List<String> messages) {
        // Drops each section sign with the code after it: "§cLv.10" becomes "Lv.10".
        List<String> plain = messages.stream().map(m -> m.replaceAll("\u00a7.", "")).toList();
        messages.clear();
        return plain;
    }
}
