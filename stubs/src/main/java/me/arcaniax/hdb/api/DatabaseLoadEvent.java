/* Stand-in for HeadDatabase's DatabaseLoadEvent, fired once its heads are loaded. */
package me.arcaniax.hdb.api;

import org.bukkit.event.Event;

public class DatabaseLoadEvent extends Event {
}
