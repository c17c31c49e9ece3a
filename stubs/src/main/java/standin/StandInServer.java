// Stand-in for a Minecraft server: loads a plugin from plugin.yml, runs its commands, events and scheduled tasks.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final StandInWorld world = new StandInWorld(this);
    private final ConsoleSender console = new ConsoleSender();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public StandInServer(File folder) { this.folder = folder; }

    public StandInWorld getWorld() { return world; }

    public ConsoleSender getConsole() { return console; }

    /** Loads the plugin named by the plugin.yml on the class path, as a server loads one jar. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> own = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, keys) ->
                own.put(command, new PluginCommand(command, keys == null ? null : (String) keys.get("usage"))));
        commands.putAll(own);
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), own);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Only onDisable is called; a real server also cancels the plugin's tasks and unregisters its
     * listeners.
     */
    public void shutdown() { plugins.forEach(JavaPlugin::onDisable); }

    /** Runs a command line such as "levelmobs zombie 10" for the sender. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        // Aliases from plugin.yml and the plugin:command form are not recognised, unlike a real
        // server.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Comando desconocido: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last word of a line; when the plugin gives none, the names of the players. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        List<String> completions = command == null ? null
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        if (completions != null) return completions;
        String last = words[words.length - 1];
        // The match is case-sensitive and unsorted, unlike Bukkit's default completion, which
        // matches the prefix ignoring case and sorts the names.
        return world.getPlayers().stream().map(Player::getName).filter(n -> n.startsWith(last)).collect(Collectors.toList());
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, while Bukkit also registers the non-public handler
        // methods that the listener class declares.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    /** Calls each handler whose parameter type accepts the event. */
    public void fire(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                // The failure propagates to the caller, where Bukkit logs the handler's exception
                // and goes on to the next handler.
                throw new IllegalStateException("Fallo al pasar " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    /** Runs the tasks that are due in this tick. */
    public void tick() {
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.next > currentTick) continue;
            task.runnable.run();
            task.next += task.period;
        }
        tasks.removeIf(task -> task.cancelled);
        currentTick++;
    }

    public int getPendingTasks() { return tasks.size(); }

    private record Handler(Listener listener, Method method) { }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }

    /** The server console: it has every permission and keeps the messages it is sent. */
    public static final class ConsoleSender implements CommandSender {
        public final List<String> messages = new ArrayList<>();

        @Override
        public void sendMessage(String message) { messages.add(message); }

        @Override
        public boolean hasPermission(String name) { return true; }

        @Override
        public String getName() { return "CONSOLE"; }
    }
}
