/*
 * Sets up the auction plugin when the server enables it and saves its state when it is disabled.
 * onEnable copies any missing bundled YAML files into the data folder and replaces config.yml when
 * its version is below 1.91. It then builds categories and config either at once or later in
 * onDatabaseLoad, and creates the menus, commands, delivery and currency handling, picking classes
 * by the server version string and the configured currency type. It can also add holograms over
 * Citizens NPCs. SignGUI.signLocation is shared state: a player's placed sign is turned to air
 * when they quit, and any signs still placed are cleared on disable.
 */
package me.syteTra.AuctionMaster;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;

import me.arcaniax.hdb.api.DatabaseLoadEvent;
import me.arcaniax.hdb.api.HeadDatabaseAPI;
import me.syteTra.AuctionMaster.meniu.AdminMeniu;
import me.syteTra.AuctionMaster.meniu.Delivery;
import me.syteTra.AuctionMaster.meniu.Meniu;
import me.syteTra.AuctionMaster.meniu.MeniuEvents;
import me.syteTra.AuctionMaster.meniu.MeniuEvents2;
import me.syteTra.AuctionMaster.utils.CategoryManager;
import me.syteTra.AuctionMaster.utils.Citizens;
import me.syteTra.AuctionMaster.utils.Citizens2;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.Currency;
import me.syteTra.AuctionMaster.utils.Database;
import me.syteTra.AuctionMaster.utils.SignGUI.SignGUI;
import me.syteTra.AuctionMaster.utils.utils;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main is itself a Listener so that, in the HeadDatabase path, registering it hooks up both
 * onDatabaseLoad and onLeave at once.
 */
public class Main extends JavaPlugin implements Listener {

    // HeadDatabase finished loading: build categories and config now
    @EventHandler
    public void onDatabaseLoad(DatabaseLoadEvent e) {
        // The static utils.headApi is set before CategoryManager and ConfigLoad are created, so it
        // already holds a value while their constructors run.
        utils.headApi = new HeadDatabaseAPI();
        getLogger().info("[AuctionMaster] HeadDatabase detected.");
        new CategoryManager(this);
        new ConfigLoad(this);
    }

    //Sign Removal
    @EventHandler
    public void onLeave(PlayerQuitEvent event) {
        // The Player object is the map key, so only players who have a sign placed are handled.
        if (SignGUI.signLocation.containsKey(event.getPlayer())) {
            // The block change and the map removal are not done in the quit handler itself; they
            // run as a task queued on the server scheduler for the next tick.
            Bukkit.getScheduler().runTask(this, () -> {
                // The entry is looked up again when the task runs; the block at the stored
                // location becomes air, and removing the entry afterwards keeps onDisable from
                // clearing it a second time.
                SignGUI.signLocation.get(event.getPlayer()).getBlock().setType(Material.AIR);
                SignGUI.signLocation.remove(event.getPlayer());
            });
        }
    }

    /**
     * A shared static formatter in the default locale; onEnable turns grouping on, so in an
     * English locale 1234567 prints as "1,234,567".
     */
    public static NumberFormat beautifulNumber = NumberFormat.getInstance();

    @Override
    public void onEnable() {
        beautifulNumber.setGroupingUsed(true);
        // saveDefaultConfig only writes config.yml when no file is there, so a server owner's
        // edits are kept.
        this.saveDefaultConfig();
        // The data folder must exist before the files below can be created in it.
        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }
        // Each block below follows one pattern: only when the file is missing, create it empty,
        // then copy the jar resource of the same name into it. A file that is already there is
        // never overwritten.
        File bids = new File(getDataFolder(), "bids_related.yml");
        if (!bids.exists()) {
            try {
                bids.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/bids_related.yml");
                OutputStream output = new FileOutputStream(bids);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                // read returns how many bytes it filled. Only that many are written, so a last
                // chunk of 300 bytes is written as 300, not padded to 1024. If the jar has no such
                // resource, input is null, the loop never runs and the file stays empty.
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading bids_related.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the bids_related.yml config.");
            }
        }
        File auctionsManager = new File(getDataFolder(), "auctions_manager.yml");
        if (!auctionsManager.exists()) {
            try {
                auctionsManager.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/auctions_manager.yml");
                OutputStream output = new FileOutputStream(auctionsManager);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading auctions_manager.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the auctions_manager.yml config.");
            }
        }
        File currency = new File(getDataFolder(), "currency.yml");
        if (!currency.exists()) {
            try {
                currency.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/currency.yml");
                OutputStream output = new FileOutputStream(currency);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading currency.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the currency.yml config.");
            }
        }
        File adminConfig = new File(getDataFolder(), "admin_config.yml");
        if (!adminConfig.exists()) {
            try {
                adminConfig.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/admin_config.yml");
                OutputStream output = new FileOutputStream(adminConfig);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading admin_config.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the admin_config.yml config.");
            }
        }
        // The menus subfolder has to exist before the six menu files below can be created inside
        // it.
        File dir = new File(getDataFolder(), "menus");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File weapons = new File(getDataFolder(), "menus/weapons.yml");
        if (!weapons.exists()) {
            try {
                weapons.createNewFile();
                // The resource is read from the jar root even though the copy goes into menus/.
                InputStream input = this.getClass().getResourceAsStream("/weapons.yml");
                OutputStream output = new FileOutputStream(weapons);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading weapons.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the weapons.yml config.");
            }
        }
        File armor = new File(getDataFolder(), "menus/armor.yml");
        if (!armor.exists()) {
            try {
                armor.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/armor.yml");
                OutputStream output = new FileOutputStream(armor);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading armor.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the armor.yml config.");
            }
        }
        File tools = new File(getDataFolder(), "menus/tools.yml");
        if (!tools.exists()) {
            try {
                tools.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/tools.yml");
                OutputStream output = new FileOutputStream(tools);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading tools.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the tools.yml config.");
            }
        }
        File blocks = new File(getDataFolder(), "menus/blocks.yml");
        if (!blocks.exists()) {
            try {
                blocks.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/blocks.yml");
                OutputStream output = new FileOutputStream(blocks);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading blocks.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the blocks.yml config.");
            }
        }
        File consumables = new File(getDataFolder(), "menus/consumables.yml");
        if (!consumables.exists()) {
            try {
                consumables.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/consumables.yml");
                OutputStream output = new FileOutputStream(consumables);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading consumables.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the consumables.yml config.");
            }
        }
        File others = new File(getDataFolder(), "menus/others.yml");
        if (!others.exists()) {
            try {
                others.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/others.yml");
                OutputStream output = new FileOutputStream(others);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading others.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the others.yml config.");
            }
        }
        File sounds = new File(getDataFolder(), "sounds.yml");
        if (!sounds.exists()) {
            try {
                sounds.createNewFile();
                InputStream input = this.getClass().getResourceAsStream("/sounds.yml");
                OutputStream output = new FileOutputStream(sounds);
                byte[] buffer = new byte[1024];
                int realLength = 0;
                while (input != null && (realLength = input.read(buffer)) > 0) {
                    output.write(buffer, 0, realLength);
                }
                output.flush();
                output.close();
                getLogger().info("Loading sounds.yml config...");
            } catch (IOException e) {
                getLogger().info("Could not create the sounds.yml config.");
            }
        }
        // A config with no version key reads as 0.0 and is also replaced. For example, version 1.9
        // is below 1.91, so config.yml is moved to oldConfig.yml and a fresh default is written.
        if (getConfig().getDouble("version") < 1.91) {
            File config = new File(this.getDataFolder() + "/config.yml");
            File oldConfig = new File(this.getDataFolder() + "/oldConfig.yml");
            // Any earlier backup is deleted first, so the rename below has no existing file in its
            // way.
            if (oldConfig.exists()) {
                oldConfig.delete();
            }
            config.renameTo(new File(this.getDataFolder() + "/oldConfig.yml"));
            // config.yml is gone after the rename, so this writes the bundled default again;
            // reloadConfig then makes getConfig read the new file instead of the values it already
            // holds in memory.
            this.saveDefaultConfig();
            this.reloadConfig();
        }
        File databaseFolder = new File(getDataFolder(), "database");
        // With HeadDatabase present, setup waits for its load event
        if (Bukkit.getPluginManager().getPlugin("HeadDatabase") == null || ConfigLoad.isReloading || !databaseFolder.exists()) {
            // Setup runs right away when any one of the three conditions holds. For example,
            // during a reload (ConfigLoad.isReloading) the code does not wait for a
            // DatabaseLoadEvent, even if HeadDatabase is installed.
            new CategoryManager(this);
            new ConfigLoad(this);
            // The sign clean-up on quit, registered apart from Main so HeadDatabase's classes are
            // not needed when it is absent.
            this.getServer().getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void onLeave(PlayerQuitEvent event) {
                    Main.this.onLeave(event);
                }
            }, this);
        } else {
            // In this branch CategoryManager and ConfigLoad are created only once
            // DatabaseLoadEvent fires, which can be after the menus below have already been
            // created.
            this.getServer().getPluginManager().registerEvents(this, this);
        }
        // The sign-input listener is registered only when anvil input is turned off. A version
        // string containing "1.8" picks the older listener, and any other version picks the 1.9
        // one.
        if (!this.getConfig().getBoolean("use-anvil-instead-sign")) {
            if (Bukkit.getVersion().contains("1.8")) {
                SignGUI.registerSignUpdateListener(this);
            } else {
                SignGUI.registerSignUpdateListener_1_9(this);
            }
        }


        // In the immediate path these run after ConfigLoad; in the HeadDatabase path they run
        // before it.
        new Meniu(this);
        new AdminMeniu(this);

        // This is a plain substring check on the server version string: 1.13, 1.14 and 1.15 get
        // MeniuEvents2, and every other version gets MeniuEvents.
        if (Bukkit.getVersion().contains("1.15") || Bukkit.getVersion().contains("1.14") || Bukkit.getVersion().contains("1.13")) {
            new MeniuEvents2(this);
        } else {
            new MeniuEvents(this);
        }
        new Commands(this);
        new Delivery(this);

        //Currency
        FileConfiguration currencyCfg = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "currency.yml"));
        // The check ignores case, so "skript", "Skript" and "SKRIPT" all pick this branch. The
        // same holds for the TokenManager and PlayerPoints names below.
        if (currencyCfg.getString("currency-type").equalsIgnoreCase("skript")) {
            if (Bukkit.getPluginManager().getPlugin("Skript") != null) {
                // Each plugin has its own currencyType value: 2 for Skript, 3 for TokenManager, 4
                // for PlayerPoints. A missing plugin always sets 1.
                Commands.currencyType = 2;
                // A Currency handler is created only when the selected plugin is found; when it is
                // missing, only currencyType is set and a message is logged.
                new Currency(this);
            } else {
                Commands.currencyType = 1;
                this.getLogger().info("You selected skript as your currency but I cannot detect the plugin!");
            }
        } else if (currencyCfg.getString("currency-type").equalsIgnoreCase("TokenManager")) {
            if (Bukkit.getPluginManager().getPlugin("TokenManager") != null) {
                Commands.currencyType = 3;
                new Currency(this);
            } else {
                Commands.currencyType = 1;
                this.getLogger().info("You selected TokenManager as your currency but I cannot detect the plugin!");
            }
        } else if (currencyCfg.getString("currency-type").equalsIgnoreCase("PlayerPoints")) {
            if (Bukkit.getPluginManager().getPlugin("PlayerPoints") != null) {
                Commands.currencyType = 4;
                new Currency(this);
            } else {
                Commands.currencyType = 1;
                this.getLogger().info("You selected PlayerPoints as your currency but I cannot detect the plugin!");
            }
        } else {
            // Any other currency-type value falls back to Vault. On success currencyType is left as
            // it was, unlike the branches above.
            if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
                new Currency(this);
            } else {
                Commands.currencyType = 1;
                this.getLogger().info("You selected vault as your currency but I cannot detect the plugin!");
            }
        }
        // NPC support needs both the auction-npc-use flag and Citizens. HolographicDisplays is
        // tried before Holograms; if neither is installed, nothing is set up and useNPC keeps its
        // earlier value.
        if( getConfig().getBoolean("auction-npc-use") && Bukkit.getPluginManager().getPlugin("Citizens") != null) {
            if(Bukkit.getPluginManager().getPlugin("HolographicDisplays") != null) {
                new Citizens(this);
                Commands.useNPC = true;
                final Main plugin = this;
                // 40 ticks is about two seconds at the normal rate of 20 ticks per second.
                Bukkit.getScheduler().runTaskLater(this, new Runnable() {
                    @Override
                    public void run() {
                        // Every hologram this plugin owns is deleted first, so enabling again does
                        // not leave a second copy above each NPC.
                        for(Hologram h : HologramsAPI.getHolograms(plugin)) {
                            h.delete();
                        }
                        for (NPC npc : CitizensAPI.getNPCRegistry()) {
                            // An auction NPC is found by its name, which must equal line-2 of
                            // auction-npc-title after colour codes are applied, with "&r" put in
                            // front. Any NPC with a different name is skipped.
                            if (npc.getName().equals(utils.chat("&r" + plugin.getConfig().getString("auction-npc-title.line-2")))) {
                                Location asLoc = npc.getStoredLocation();
                                // The hologram goes 2.6 blocks above the NPC's stored location
                                // with yaw set to 0. It carries only line-1, because line-2 is
                                // already shown as the NPC's name.
                                asLoc.setY(asLoc.getY() + 2.6);
                                asLoc.setYaw(0);
                                Hologram newHolo = HologramsAPI.createHologram(plugin, asLoc);
                                newHolo.appendTextLine(utils.chat(plugin.getConfig().getString("auction-npc-title.line-1")));
                            }
                        }
                    }
                }, 40L);

            }
            else if(Bukkit.getPluginManager().getPlugin("Holograms") != null) {
                // With Holograms instead of HolographicDisplays, the Citizens2 path is used and
                // its NPCs are loaded straight away, with no delay.
                new Citizens2(this);
                Commands.useNPC = true;
                Citizens2.loadNPCS();
            }
        }
    }

    @Override
    public void onDisable() {
        try {
            // If the save fails, the stack trace is printed and the sign cleanup below still runs.
            Database.saveToFile(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every sign still in the map when the plugin stops is turned to air, so no temporary sign
        // blocks are left in the world.
        for (Location loc : SignGUI.signLocation.values()) {
            loc.getBlock().setType(Material.AIR);
        }
    }

}
