/* The stand-in server: a plain replacement for Minecraft's server that loads plug-in jars from
 * plugins/, turns on the stand-ins of the plug-ins a setting names, and acts on typed console lines
 * as players would act (join, command, click, type on a sign, ...). It does not simulate the game. */
package org.bukkit.craftbukkit.v1_15_R1;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import ch.njol.skript.variables.Variables;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.sainttx.holograms.api.HologramPlugin;
import com.sainttx.holograms.api.line.HologramLine;
import me.realized.tokenmanager.api.TokenManager;
import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCLeftClickEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.milkbowl.vault.Vault;
import org.black_ixx.playerpoints.PlayerPoints;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.UnsafeValues;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_15_R1.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_15_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class CraftServer implements Server {
    /** The stand-ins the "plugins" setting can name, by plug-in name. */
    private static final Map<String, Class<? extends JavaPlugin>> STAND_INS = new LinkedHashMap<>();

    static {
        STAND_INS.put("ProtocolLib", com.comphenix.protocol.ProtocolLib.class);
        STAND_INS.put("Vault", Vault.class);
        STAND_INS.put("Skript", ch.njol.skript.Skript.class);
        STAND_INS.put("TokenManager", me.realized.tokenmanager.TokenManagerPlugin.class);
        STAND_INS.put("PlayerPoints", PlayerPoints.class);
        STAND_INS.put("Citizens", net.citizensnpcs.Citizens.class);
        STAND_INS.put("HolographicDisplays", com.gmail.filoghost.holographicdisplays.HolographicDisplays.class);
        STAND_INS.put("Holograms", com.sainttx.holograms.HologramsPlugin.class);
        STAND_INS.put("HeadDatabase", me.arcaniax.hdb.HeadDatabase.class);
    }

    private final File root;
    private final String minecraftVersion;
    private final List<String> standIns;
    private final Logger logger = Logger.getLogger("Server");
    private final CraftScheduler scheduler = new CraftScheduler();
    private final JavaPluginLoader loader;
    private final SimplePluginManager pluginManager;
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final World world = new World("world");
    private final ItemFactory itemFactory = new CraftItemFactory();
    private final CraftMagicNumbers unsafe = new CraftMagicNumbers();
    private final ConsoleSender console = new ConsoleSender();

    /**
     * @param root             the server folder; plug-ins live in root/plugins
     * @param minecraftVersion the version Bukkit.getVersion() reports, e.g. 1.15.2
     * @param standIns         names of the stand-in plug-ins that are present
     */
    public CraftServer(File root, String minecraftVersion, List<String> standIns) {
        this.root = root;
        this.minecraftVersion = minecraftVersion;
        this.standIns = standIns;
        Logger.getLogger("").setLevel(java.util.logging.Level.INFO);
        for (java.util.logging.Handler handler : Logger.getLogger("").getHandlers())
            Logger.getLogger("").removeHandler(handler);
        ConsoleHandler handler = new ConsoleHandler() {
            {
                setOutputStream(System.out);
            }
        };
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                return "[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage() + "\n";
            }
        });
        Logger.getLogger("").addHandler(handler);
        loader = new JavaPluginLoader(this, new File(root, "plugins"));
        pluginManager = new SimplePluginManager(loader);
        pluginManager.onDisable(p -> ProtocolLibrary.getProtocolManager().removePacketListeners(p));
        Bukkit.setServer(this);
    }

    /** Loads the present stand-ins, then every jar in plugins/, then the given extra plug-ins. */
    public void start(File... extraPlugins) throws Exception {
        new File(root, "plugins").mkdirs();
        for (String name : standIns) {
            Class<? extends JavaPlugin> main = STAND_INS.get(name);
            if (main == null)
                throw new IllegalArgumentException("No stand-in for plug-in " + name + "; known: " + STAND_INS.keySet());
            add(loader.loadPlugin(main, name));
        }
        File[] jars = new File(root, "plugins").listFiles((dir, n) -> n.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars)
                add(loader.loadPlugin(jar));
        }
        for (File extra : extraPlugins)
            add(loader.loadPlugin(extra));
        for (JavaPlugin plugin : plugins)
            pluginManager.enablePlugin(plugin);
        System.out.println("[Server] Done: " + Bukkit.getVersion() + ", plug-ins " + plugins);
    }

    private void add(JavaPlugin plugin) {
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
    }

    /** Disables every plug-in, last loaded first. */
    public void stop() {
        for (Player player : new ArrayList<>(players.values()))
            quit(player.getName());
        for (int i = plugins.size() - 1; i >= 0; i--)
            pluginManager.disablePlugin(plugins.get(i));
        System.out.println("[Server] Stopped");
    }

    public void tick() {
        scheduler.tick();
    }

    /** Ticks for the given seconds in real time, 20 ticks a second. */
    public void waitSeconds(double seconds) throws InterruptedException {
        for (int i = 0; i < Math.round(seconds * 20); i++) {
            Thread.sleep(50);
            tick();
        }
    }

    public CraftPlayer join(String name, boolean op) {
        CraftPlayer player = new CraftPlayer(name, op, world);
        players.put(name.toLowerCase(Locale.ROOT), player);
        System.out.println("[Server] " + name + " joined" + (op ? " (op)" : ""));
        // Only PlayerJoinEvent fires here; a real server fires AsyncPlayerPreLoginEvent and
        // PlayerLoginEvent before it.
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        CraftPlayer player = player(name);
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        players.remove(name.toLowerCase(Locale.ROOT));
        System.out.println("[Server] " + name + " left");
    }

    public CraftPlayer player(String name) {
        CraftPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null)
            throw new IllegalArgumentException("No player " + name + " online");
        return player;
    }

    /** A player runs a command (without the slash); "console" runs it from the console. */
    public void command(String who, String commandLine) {
        CommandSender sender = who.equalsIgnoreCase("console") ? console : player(who);
        String[] words = commandLine.trim().split(" +");
        String label = words[0].replaceFirst("^/", "").toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // The command goes to the first loaded plug-in whose getCommand finds the label; no
        // PlayerCommandPreprocessEvent or ServerCommandEvent fires first, as on a real server.
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                command.execute(sender, label, args);
                return;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /** A click on a raw slot of the open view; slots past the menu are the player's own inventory. */
    public InventoryClickEvent click(String name, int rawSlot, ClickType type) {
        CraftPlayer player = player(name);
        InventoryView view = player.getOpenInventory();
        if (rawSlot < 0 || rawSlot >= view.countSlots())
            throw new IllegalArgumentException("Slot " + rawSlot + " is outside the open view");
        // Every click reports SlotType.CONTAINER, even on the player's own hotbar, which a real
        // server reports as QUICKBAR.
        InventoryClickEvent event = new InventoryClickEvent(view, InventoryType.SlotType.CONTAINER, rawSlot, type);
        pluginManager.callEvent(event);
        // An uncancelled click only prints here; a real server would then move the items as the
        // click demands.
        if (!event.isCancelled())
            System.out.println("[" + name + "] click on slot " + rawSlot + " was not cancelled");
        return event;
    }

    /** The player types text on the first line of the sign editor that a plug-in opened. */
    public void typeOnSign(String name, String text) {
        CraftPlayer player = player(name);
        if (ProtocolLibrary.getProtocolManager().getOpenSignEditor(player) == null) {
            System.out.println("[" + name + "] has no sign editor open");
            return;
        }
        String[] lines = {text, "", "", ""};
        PacketContainer packet = new PacketContainer(PacketType.Play.Client.UPDATE_SIGN);
        if (minecraftVersion.startsWith("1.8")) {
            WrappedChatComponent[] components = new WrappedChatComponent[4];
            for (int i = 0; i < 4; i++)
                components[i] = WrappedChatComponent.fromText(lines[i]);
            packet.getChatComponentArrays().write(0, components);
        } else {
            packet.getStringArrays().write(0, lines);
        }
        ProtocolLibrary.getProtocolManager().receiveClientPacket(player, packet);
    }

    /** Gives a player an item: material, amount and an optional display name. */
    public void give(String name, String material, int amount, String displayName) {
        Material type = Material.matchMaterial(material);
        if (type == null)
            throw new IllegalArgumentException("Unknown material " + material);
        ItemStack item = new ItemStack(type, amount);
        if (displayName != null) {
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
            item.setItemMeta(meta);
        }
        player(name).getInventory().addItem(item);
    }

    public static String describe(ItemStack item) {
        StringBuilder sb = new StringBuilder(item.getType() + " x" + item.getAmount());
        if (item.getDurability() != 0)
            sb.append(" data=").append(item.getDurability());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName())
            sb.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
        if (meta != null && meta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore())
                lore.add(ChatColor.stripColor(line));
            sb.append(" lore=").append(lore);
        }
        if (meta != null && meta.hasEnchants())
            sb.append(" enchants=").append(meta.getEnchants());
        if (meta instanceof SkullMeta && ((SkullMeta) meta).hasOwner())
            sb.append(" owner=").append(((SkullMeta) meta).getOwner());
        net.minecraft.server.v1_15_R1.ItemStack nms = CraftItemStack.asNMSCopy(item);
        if (nms.getTag() != null)
            for (String key : nms.getTag().getKeys())
                sb.append(" nbt[").append(key).append("]=").append(nms.getTag().getString(key));
        return sb.toString();
    }

    /** Lists the items of an inventory; plain background panes (named " ") are only counted. */
    private static void show(String heading, Inventory inventory) {
        System.out.println(heading);
        int background = 0;
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) == null)
                continue;
            String item = describe(inventory.getItem(i));
            if (item.endsWith("\" \"") && item.contains("PANE"))
                background++;
            else
                System.out.println("  " + i + ": " + item);
        }
        if (background > 0)
            System.out.println("  (" + background + " background panes)");
    }

    /** Sets a player's balance on every currency stand-in that is present. */
    public void setMoney(String name, long amount) {
        Player player = player(name);
        if (pluginManager.getPlugin("Vault") != null)
            Vault.BANK.setBalance(player, amount);
        if (pluginManager.getPlugin("TokenManager") != null)
            ((TokenManager) pluginManager.getPlugin("TokenManager")).setTokens(player, amount);
        if (pluginManager.getPlugin("PlayerPoints") != null)
            ((PlayerPoints) pluginManager.getPlugin("PlayerPoints")).getAPI().set(player.getUniqueId(), (int) amount);
    }

    public void showMoney(String name) {
        Player player = player(name);
        StringBuilder sb = new StringBuilder("[" + name + "] money:");
        if (pluginManager.getPlugin("Vault") != null)
            sb.append(" vault=").append((long) Vault.BANK.getBalance(player));
        if (pluginManager.getPlugin("TokenManager") != null)
            sb.append(" tokens=").append(((TokenManager) pluginManager.getPlugin("TokenManager")).getTokens(player).orElse(0));
        if (pluginManager.getPlugin("PlayerPoints") != null)
            sb.append(" points=").append(((PlayerPoints) pluginManager.getPlugin("PlayerPoints")).getAPI().look(player.getUniqueId()));
        System.out.println(sb);
    }

    private void npc(String[] w) {
        switch (w[1]) {
            case "create": {
                NPC npc = CitizensAPI.getNPCRegistry().createNPC(org.bukkit.entity.EntityType.PLAYER,
                        ChatColor.translateAlternateColorCodes('&', String.join(" ", Arrays.copyOfRange(w, 5, w.length))));
                npc.spawn(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                System.out.println("[Server] NPC " + npc.getId() + " created");
                break;
            }
            case "right":
                pluginManager.callEvent(new NPCRightClickEvent(CitizensAPI.getNPCRegistry().getById(Integer.parseInt(w[3])), player(w[2])));
                break;
            case "left":
                pluginManager.callEvent(new NPCLeftClickEvent(CitizensAPI.getNPCRegistry().getById(Integer.parseInt(w[3])), player(w[2])));
                break;
            case "move":
                CitizensAPI.getNPCRegistry().getById(Integer.parseInt(w[2])).teleport(new Location(world,
                        Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])), null);
                break;
            case "remove":
                CitizensAPI.getNPCRegistry().getById(Integer.parseInt(w[2])).destroy();
                break;
            default:
                for (NPC npc : CitizensAPI.getNPCRegistry())
                    System.out.println("  NPC " + npc.getId() + " \"" + ChatColor.stripColor(npc.getName()) + "\" at " + npc.getStoredLocation());
        }
    }

    private void holograms() {
        for (com.gmail.filoghost.holographicdisplays.api.Hologram h : HologramsAPI.all()) {
            List<String> lines = new ArrayList<>();
            for (String line : h.getLines())
                lines.add(ChatColor.stripColor(line));
            System.out.println("  HolographicDisplays hologram at " + h.getLocation() + " " + lines);
        }
        Plugin holograms = pluginManager.getPlugin("Holograms");
        if (holograms != null)
            for (com.sainttx.holograms.api.Hologram h : ((HologramPlugin) holograms).getHologramManager().getActiveHolograms().values()) {
                List<String> lines = new ArrayList<>();
                for (HologramLine line : h.getLines())
                    lines.add(ChatColor.stripColor(line.getRaw()));
                System.out.println("  Holograms hologram " + h.getId() + " at " + h.getLocation() + " " + lines + (h.isSpawned() ? "" : " (not spawned)"));
            }
    }

    /** Acts on one console line, then lets one tick pass. */
    public void executeLine(String line) throws InterruptedException {
        String[] w = line.trim().split(" +");
        System.out.println("> " + line.trim());
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "":
                case "#":
                    break;
                case "join":
                    join(w[1], w.length > 2 && w[2].equalsIgnoreCase("op"));
                    break;
                case "quit":
                    quit(w[1]);
                    break;
                case "cmd":
                    command(w[1], line.trim().split(" +", 3)[2]);
                    break;
                case "click":
                    click(w[1], Integer.parseInt(w[2]), w.length > 3 ? ClickType.valueOf(w[3].toUpperCase(Locale.ROOT)
                            .replace("SHIFT", "SHIFT_LEFT").replace("SHIFT_LEFT_RIGHT", "SHIFT_RIGHT")) : ClickType.LEFT);
                    break;
                case "give":
                    give(w[1], w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1,
                            w.length > 4 ? String.join(" ", Arrays.copyOfRange(w, 4, w.length)) : null);
                    break;
                case "sign":
                    typeOnSign(w[1], w.length > 2 ? line.trim().split(" +", 3)[2] : "");
                    break;
                case "view": {
                    CraftPlayer player = player(w[1]);
                    if (!player.hasMenuOpen())
                        System.out.println("[" + w[1] + "] has no menu open");
                    else
                        show("[" + w[1] + "] view \"" + ChatColor.stripColor(player.getOpenInventory().getTitle()) + "\"",
                                player.getOpenInventory().getTopInventory());
                    break;
                }
                case "inv":
                    show("[" + w[1] + "] inventory", player(w[1]).getInventory());
                    break;
                case "close":
                    player(w[1]).closeInventory();
                    break;
                case "perm":
                    player(w[1]).addPermission(w[2]);
                    break;
                case "money":
                    if (w.length > 2)
                        setMoney(w[1], Long.parseLong(w[2]));
                    showMoney(w[1]);
                    break;
                case "var":
                    if (w.length > 2)
                        Variables.setVariable(w[1], w[2].matches("-?\\d+") ? (Object) Long.parseLong(w[2]) : w[2], null, false);
                    System.out.println("[Server] {" + w[1] + "} = " + Variables.getVariable(w[1], null, false));
                    break;
                case "npc":
                    npc(w);
                    break;
                case "holograms":
                    holograms();
                    break;
                case "block":
                    System.out.println("[Server] block " + w[1] + "," + w[2] + "," + w[3] + " is "
                            + world.getTypeAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
                    break;
                case "wait":
                    waitSeconds(Double.parseDouble(w[1]));
                    break;
                case "tick":
                    for (int i = 0; i < (w.length > 1 ? Integer.parseInt(w[1]) : 1); i++)
                        tick();
                    break;
                default:
                    System.out.println("[Server] Unknown line. Lines: join <name> [op], quit <name>, cmd <name|console> <command>, "
                            + "click <name> <slot> [left|right|shift|shift_right], give <name> <material> [amount] [name], "
                            + "sign <name> <text>, view <name>, inv <name>, close <name>, perm <name> <permission>, "
                            + "money <name> [amount], var <name> [value], npc create <x> <y> <z> <name> | right|left <player> <id> "
                            + "| move <id> <x> <y> <z> | remove <id> | list, holograms, block <x> <y> <z>, wait <seconds>, tick [n], stop");
            }
        } catch (RuntimeException e) {
            System.out.println("[Server] " + e);
        }
        tick();
    }

    @Override
    public String getVersion() {
        return "git-StandIn-1 (MC: " + minecraftVersion + ")";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new CraftInventory(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new CraftInventory(owner, type, type.getDefaultSize(), title);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A modifiable snapshot in join order; Bukkit returns an unmodifiable view that follows
        // players joining and leaving.
        return new ArrayList<>(players.values());
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null)
            return exact;
        // The first prefix match in join order wins here; Bukkit picks the matching player whose
        // name is closest in length to the given text.
        for (CraftPlayer player : players.values())
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT)))
                return player;
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public World getWorld(String name) {
        // Only the one world exists and the name must match exactly; Bukkit keeps several worlds
        // and looks names up ignoring case.
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    @SuppressWarnings("deprecation")
    @Override
    public UnsafeValues getUnsafe() {
        return unsafe;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }
}
