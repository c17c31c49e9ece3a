// Stand-in for a Minecraft player: a name, an op flag, and the messages and sounds it was sent, in order.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class StandInPlayer extends StandInMob implements Player {
    private final String name;
    /**
     * Every permission follows this flag; Bukkit also grants a non-op the permissions that default
     * to true.
     */
    private boolean op = true;
    public final List<String> messages = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();

    StandInPlayer(String name) {
        super(null, 20, 1, 0.1, 0);
        this.name = name;
    }

    public void setOp(boolean op) { this.op = op; }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { messages.add(message); }

    /** A player has every permission while op, none otherwise. */
    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }
}
