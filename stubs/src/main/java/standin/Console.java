// Stand-in host's console: starts the stand-in server with LevelMobs and one op player, then reads verbs from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class Console {
    private final StandInServer server;
    private final StandInWorld world;
    private final StandInPlayer player;
    private final Random random = new Random();

    private Console(StandInServer server) {
        this.server = server;
        this.world = server.getWorld();
        this.player = world.addPlayer("Steve", 0, StandInWorld.GROUND_Y + 1, 0);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"));
        Console console = new Console(server);
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            try {
                console.run(line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
            console.printSent();
        }
        server.shutdown();
        console.printSent();
    }

    private void run(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "tab" -> System.out.println("tab: " + server.tabComplete(player, line.substring(4).replaceFirst("^/", "")));
            case "op", "deop" -> player.setOp(words[0].equals("op"));
            case "spawn" -> spawn(EntityType.valueOf(words[1].toUpperCase()), words.length > 2 ? Integer.parseInt(words[2]) : 1);
            case "damage" -> world.getMobs().forEach(mob -> mob.damage(Double.parseDouble(words[1])));
            case "kill" -> world.getMobs().forEach(mob -> mob.damage(mob.getHealth()));
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.tick();
            }
            case "mobs" -> world.getMobs().forEach(mob -> System.out.println(describe(mob)));
            case "ground" -> world.setGround(Material.valueOf(words[1].toUpperCase()));
            default -> {
                if (line.startsWith("/")) server.dispatch(player, line.substring(1));
                else server.dispatch(server.getConsole(), line);
            }
        }
    }

    /** Natural spawns on the ground up to 16 blocks from the player. */
    private void spawn(EntityType type, int count) {
        Location at = player.getLocation();
        int levelled = 0;
        for (int i = 0; i < count; i++) {
            Location spot = new Location(world, at.getX() + random.nextInt(33) - 16, StandInWorld.GROUND_Y + 1, at.getZ() + random.nextInt(33) - 16);
            if (world.spawn(spot, type.getEntityClass(), mob -> { }).hasMetadata("mob_level")) levelled++;
        }
        System.out.println("spawn: " + count + " " + type + ", " + levelled + " con nivel");
    }

    private static String describe(LivingEntity mob) {
        Map<EquipmentSlot, String> gear = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack item = mob.getEquipment().getItem(slot);
            if (item != null) gear.put(slot, item + String.format(" (%.1f%%)", 100 * mob.getEquipment().getDropChance(slot)));
        }
        AttributeInstance damage = mob.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
        return String.format("%s nombre=%s vida=%.1f/%.1f daño=%s velocidad=%.3f mob_level=%s equipo=%s",
                mob.getType(), mob.getCustomName() == null ? "-" : mob.getCustomName().replace('\u00a7', '&'), mob.getHealth(),
                mob.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(),
                damage == null ? "-" : String.format("%.2f", damage.getValue()),
                mob.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue(),
                mob.hasMetadata("mob_level") ? mob.getMetadata("mob_level").get(0).asInt() : "-", gear);
    }

    /** Prints, without colour codes, what the player and the console were sent and each death since the last line. */
    private void printSent() {
        print("[" + player.getName() + "] ", player.messages);
        player.sounds.forEach(sound -> System.out.println("[" + player.getName() + "] (sonido " + sound + ")"));
        player.sounds.clear();
        print("[consola] ", server.getConsole().messages);
        for (EntityDeathEvent death : world.deaths) {
            System.out.println("muere " + death.getEntity().getType() + ": " + death.getDroppedExp() + " XP, botín " + death.getDrops());
        }
        world.deaths.clear();
    }

    private static void print(String prefix, List<String> messages) {
        messages.forEach(message -> System.out.println(prefix + strip(message)));
        messages.clear();
    }

    private static String strip(String text) { return text.replaceAll("\u00a7.", ""); }
}
