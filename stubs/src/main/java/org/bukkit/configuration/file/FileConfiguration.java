// Stand-in for the Bukkit API, used to build and test here; a real server provides this type.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** YAML settings read and written by dotted paths such as "spawning.natural-spawning-enabled". */
public class FileConfiguration {
    private final Map<String, Object> root;

    public FileConfiguration() { this(new LinkedHashMap<>()); }

    private FileConfiguration(Map<String, Object> root) { this.root = root; }

    /** An absent or empty file gives an empty configuration. */
    public static FileConfiguration load(File file) throws IOException {
        // A missing file gives an empty configuration here, unlike Bukkit's instance load(File),
        // which throws FileNotFoundException.
        if (!file.exists()) return new FileConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> root = new Yaml().load(reader);
            return root == null ? new FileConfiguration() : new FileConfiguration(root);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(root, writer);
        }
    }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) node.put(keys[i], new LinkedHashMap<String, Object>());
            node = (Map<String, Object>) node.get(keys[i]);
        }
        // A null value is stored as a key holding null, unlike Bukkit, where setting null removes
        // the key.
        node.put(keys[keys.length - 1], value);
    }
}
