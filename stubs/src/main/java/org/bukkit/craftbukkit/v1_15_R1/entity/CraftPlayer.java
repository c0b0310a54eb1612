/* Stand-in for CraftBukkit's player: a name, permissions (ops hold all), an inventory, the view it
 * has open, and the messages and sounds it receives, printed and kept. */
package org.bukkit.craftbukkit.v1_15_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventoryView;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer implements Player {
    private final String name;
    private final UUID uuid;
    private String displayName;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private final World world;
    private Location location;
    private CraftInventoryView view;
    private boolean online = true;
    public final List<String> messages = new ArrayList<>();

    public CraftPlayer(String name, boolean op, World world) {
        this.name = name;
        this.displayName = name;
        this.op = op;
        this.world = world;
        this.location = new Location(world, 0.5, 64, 0.5);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ops pass every check here, even for a permission whose declared default is false, which
        // CraftBukkit's permission handling would deny to an op.
        return op || permissions.contains(permission.toLowerCase());
    }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase());
    }

    @Override
    public void sendMessage(String message) {
        String plain = ChatColor.stripColor(message);
        messages.add(plain);
        System.out.println("[" + name + "] <- " + plain);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only prints the sound name and ignores location, volume and pitch, while CraftBukkit
        // sends the sound to the client.
        System.out.println("[" + name + "] sound " + sound);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void updateInventory() {
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Opening a menu over another closes that one first, as the client does. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        if (view != null)
            closeInventory();
        // No InventoryOpenEvent is fired, so a listener cannot cancel the opening as it can in
        // CraftBukkit.
        view = new CraftInventoryView(this, (CraftInventory) inventory);
        inventory.getViewers().add(this);
        System.out.println("[" + name + "] opened \"" + ChatColor.stripColor(view.getTitle()) + "\"");
        return view;
    }

    /** The open menu, or the player's own crafting view when none is open. */
    @Override
    public InventoryView getOpenInventory() {
        if (view != null)
            return view;
        // Each call builds a new, empty crafting view, so two calls give different objects.
        return new CraftInventoryView(this, new CraftInventory(null, InventoryType.CRAFTING, 5, "Crafting"));
    }

    public boolean hasMenuOpen() {
        return view != null;
    }

    @Override
    public void closeInventory() {
        if (view == null)
            return;
        CraftInventoryView closing = view;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        closing.getTopInventory().getViewers().remove(this);
        if (view == closing)
            view = null;
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}
