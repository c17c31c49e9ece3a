// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit;

import java.util.List;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface World {
    Block getHighestBlockAt(int x, int z);

    Block getBlockAt(int x, int y, int z);

    List<Player> getPlayers();

    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
}
