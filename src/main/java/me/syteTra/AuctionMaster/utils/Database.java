/*
 * Saves the auction state held in ConfigLoad's static maps to database/data.txt as ten
 * newline-separated lines, and on load rebuilds that state and fills and sorts the CategoryManager
 * browse lists. saveToFile writes the lines in a fixed order that loadFromFile reads back one
 * readLine at a time, so the two methods must change together. On load, item times are shifted by
 * how long the server was down, and freed auction ids are kept in IDGaps.
 */
package me.syteTra.AuctionMaster.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.syteTra.AuctionMaster.Main;

public class Database {
    /**
     * Auction ids released by removeItemFromMemory, also restored from the file's third line; an
     * id is added only if absent, so the list holds no duplicates.
     */
    public static List<Integer> IDGaps = new ArrayList<>();

    /**
     * With sigur true the id is freed unconditionally; otherwise it is freed only when neither
     * auctionItems nor auctionBidHistory still holds it. In both cases it is removed from the
     * browse lists.
     */
    public static void removeItemFromMemory(boolean sigur, Integer ID) {
        if (sigur) {
            CategoryManager.removeItemFromBrowseBefore(ID);
            if (!IDGaps.contains(ID))
                IDGaps.add(ID);
        } else if (!ConfigLoad.auctionItems.containsKey(ID) && !ConfigLoad.auctionBidHistory.containsKey(ID)) {
            if (!IDGaps.contains(ID))
                IDGaps.add(ID);
            CategoryManager.removeItemFromBrowseBefore(ID);
        }
    }

    public static void saveToFile(Main plugin) throws IOException {
        HashMap<String, String> createAuctionItemClone = new HashMap<>();
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        Gson gson = builder.create();
        // ItemStacks are stored as base64 text through utils.itemToBase64 and turned back with
        // itemFromBase64 on load.
        for (String key : ConfigLoad.createAuctionItem.keySet()) {
            createAuctionItemClone.put(key, utils.itemToBase64(ConfigLoad.createAuctionItem.get(key)));
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(plugin.getDataFolder() + "/database/data.txt"), StandardCharsets.UTF_8));
        // Line order: bid history, items, id gaps, own auctions, own bids, create durations,
        // create starting bids, create items, save time in epoch milliseconds, id counter.
        writer.write(gson.toJson(ConfigLoad.auctionBidHistory) + "\n" + gson.toJson(ConfigLoad.auctionItems) + "\n" + gson.toJson(Database.IDGaps) + "\n" + ConfigLoad.ownAuctions + "\n" + ConfigLoad.ownBids + "\n" + ConfigLoad.createAuctionDuration + "\n" + ConfigLoad.createAuctionStartingBid + "\n" + gson.toJson(createAuctionItemClone) + "\n" + ZonedDateTime.now().toInstant().toEpochMilli() + "\n" + ConfigLoad.ID);
        writer.close();
    }

    public static void loadFromFile(Main plugin) throws IOException {
        File directory = new File(plugin.getDataFolder(), "database");
        if (!directory.exists()) {
            directory.mkdir();
        }
        File database = new File(plugin.getDataFolder(), "database/data.txt");
        if (!database.exists()) {
            database.createNewFile();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(plugin.getDataFolder() + "/database/data.txt"), StandardCharsets.UTF_8));
            // A new file gets an empty JSON value on each data line, the current time and an id
            // counter of 0. Nothing is read into memory on this path, so the static fields keep
            // what they already held.
            writer.write("{}\n{}\n[]\n{}\n{}\n{}\n{}\n{}\n" + ZonedDateTime.now().toInstant().toEpochMilli() + "\n0");
            writer.close();
        } else {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            Gson gson = builder.create();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(plugin.getDataFolder() + "/database/data.txt"), StandardCharsets.UTF_8));
            // The first two lines share this map type, keyed by auction id, with each value a list
            // of strings.
            Type type = new TypeToken<HashMap<Integer, ArrayList<String>>>() {
            }.getType();
            ConfigLoad.auctionBidHistory = gson.fromJson(reader.readLine(),
                    type);
            ConfigLoad.auctionItems = gson.fromJson(reader.readLine(),
                    type);
            type = new TypeToken<List<Integer>>() {
            }.getType();
            IDGaps = gson.fromJson(reader.readLine(), type);
            type = new TypeToken<HashMap<String, ArrayList<Integer>>>() {
            }.getType();
            ConfigLoad.ownAuctions = gson.fromJson(reader.readLine(),
                    type);
            ConfigLoad.ownBids = gson.fromJson(reader.readLine(),
                    type);
            type = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            ConfigLoad.createAuctionDuration = gson.fromJson(reader.readLine(),
                    type);
            type = new TypeToken<HashMap<String, Long>>() {
            }.getType();
            ConfigLoad.createAuctionStartingBid = gson.fromJson(reader.readLine(),
                    type);
            type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> createAuctionItemClone = gson.fromJson(reader.readLine(),
                    type);
            // Decoded items are put into the existing createAuctionItem map instead of replacing
            // it, unlike every other field loaded here.
            for (String key : createAuctionItemClone.keySet()) {
                ConfigLoad.createAuctionItem.put(key, utils.itemFromBase64(createAuctionItemClone.get(key)));
            }
            // Offline time is now minus the save time from line nine.
            long timp = ZonedDateTime.now().toInstant().toEpochMilli() - Long.parseLong(reader.readLine());

            for (Integer ID : ConfigLoad.auctionItems.keySet()) {
                // Index 1 of each item is pushed forward by that downtime: saved at 1,000,000 and
                // loaded at 1,060,000 gives timp 60,000, so a stored 5,000,000 becomes 5,060,000.
                // Items are added unsorted here and each list is sorted once below.
                ConfigLoad.auctionItems.get(ID).set(1, Long.toString(timp + Long.parseLong(ConfigLoad.auctionItems.get(ID).get(1))));
                CategoryManager.addItemWithoutSort(ID);
            }
            try {
                // If the last line is missing or not a number, the counter resets to 0 and the
                // load carries on.
                ConfigLoad.ID = Integer.parseInt(reader.readLine());
            } catch (Exception e) {
                ConfigLoad.ID = 0;
            }
            // In each category, the ByMoney list is sorted ascending by index 0 and the ByTime
            // list by index 1. The ByBids list is sorted by index 4 and then reversed so the
            // largest count comes first: counts 3, 0, 5 end up as 5, 3, 0.
            CategoryManager.weaponsByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            CategoryManager.weaponsByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
            CategoryManager.weaponsByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(CategoryManager.weaponsByBids);
            CategoryManager.armorByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            CategoryManager.armorByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
            CategoryManager.armorByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(CategoryManager.armorByBids);
            CategoryManager.toolsByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            CategoryManager.toolsByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
            CategoryManager.toolsByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(CategoryManager.toolsByBids);
            CategoryManager.consumablesByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            CategoryManager.consumablesByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
            CategoryManager.consumablesByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(CategoryManager.consumablesByBids);
            CategoryManager.blocksByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            CategoryManager.blocksByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
            CategoryManager.blocksByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(CategoryManager.blocksByBids);
            CategoryManager.othersByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            CategoryManager.othersByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
            CategoryManager.othersByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(CategoryManager.othersByBids);
            reader.close();
        }
    }
}
