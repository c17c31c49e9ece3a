// Stand-in for a Minecraft world: flat ground at y = 64, its players and its mobs; no terrain, AI or physics.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;

public class StandInWorld implements World {
    public static final int GROUND_Y = 64;

    private final StandInServer server;
    private final List<Player> players = new ArrayList<>();
    private final List<LivingEntity> mobs = new ArrayList<>();
    /** Each death in the order it happened, as the listeners left it. */
    public final List<EntityDeathEvent> deaths = new ArrayList<>();
    private Material ground = Material.GRASS_BLOCK;

    StandInWorld(StandInServer server) { this.server = server; }

    public void setGround(Material ground) { this.ground = ground; }

    public StandInPlayer addPlayer(String name, double x, double y, double z) {
        StandInPlayer player = new StandInPlayer(name);
        player.place(this, new Location(this, x, y, z));
        players.add(player);
        return player;
    }

    public List<LivingEntity> getMobs() { return new ArrayList<>(mobs); }

    @Override
    public List<Player> getPlayers() { return new ArrayList<>(players); }

    @Override
    public Block getHighestBlockAt(int x, int z) { return getBlockAt(x, GROUND_Y, z); }

    @Override
    public Block getBlockAt(int x, int y, int z) { return new GroundBlock(this, x, y, z, y > GROUND_Y ? Material.AIR : ground); }

    /** Makes the mob of the type whose interface is asked for, runs the function, fires the spawn event, adds it. */
    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        EntityType type = Arrays.stream(EntityType.values()).filter(t -> t.getEntityClass() == clazz).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Tipo desconocido: " + clazz.getSimpleName()));
        StandInMob mob = StandInMob.create(type);
        mob.place(this, location);
        T entity = clazz.cast(mob);
        function.accept(entity);
        // Cancelling the spawn event has no effect in this stub: the mob is still added and
        // returned, unlike Bukkit, where a cancelled spawn leaves no entity.
        server.fire(new EntitySpawnEvent(entity));
        mobs.add(mob);
        return entity;
    }

    /** Health reached 0: the death event gets an empty drop list and the vanilla XP, then the mob is removed. */
    void die(StandInMob mob, int exp) {
        EntityDeathEvent event = new EntityDeathEvent(mob, new ArrayList<>(), exp);
        server.fire(event);
        mobs.remove(mob);
        deaths.add(event);
    }

    private record GroundBlock(World world, int x, int y, int z, Material material) implements Block {
        @Override
        public Material getType() { return material; }

        @Override
        public Location getLocation() { return new Location(world, x, y, z); }
    }
}
