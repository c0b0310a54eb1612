/* Starts the stand-in server in the current folder. Settings come from standin.properties there
 * (or -D system properties of the same names): version (default 1.15.2) and plugins, the stand-ins
 * that are present (default ProtocolLib,Vault). Console lines are read from standard input until
 * "stop". */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.v1_15_R1.CraftServer;

public class Main {
    /**
     * The args are ignored; CraftBukkit's Main parses them as server options such as the port and
     * world folder.
     */
    public static void main(String[] args) throws Exception {
        File root = new File(".").getAbsoluteFile();
        Properties settings = new Properties();
        File file = new File(root, "standin.properties");
        if (file.exists())
            try (FileReader reader = new FileReader(file)) {
                settings.load(reader);
            }
        settings.putAll(System.getProperties());
        String version = settings.getProperty("version", "1.15.2");
        List<String> plugins = new ArrayList<>();
        for (String name : settings.getProperty("plugins", "ProtocolLib,Vault").split(","))
            if (!name.isBlank())
                plugins.add(name.trim());
        CraftServer server = new CraftServer(root, version, plugins);
        server.start();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null)
                    lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                server.tick();
            } else if (line.trim().equalsIgnoreCase("stop")) {
                System.out.println("> stop");
                break;
            } else {
                server.executeLine(line);
            }
        }
        server.stop();
        System.exit(0);
    }
}
