/* Stand-in for CraftBukkit's scheduler: tasks kept by the tick they are due, run on the server
 * thread when the server ticks (20 ticks a second). */
package org.bukkit.craftbukkit.v1_15_R1.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The tick count is kept by tick() itself, where CraftBukkit's heartbeat is handed the server's
 * tick number.
 */
public class CraftScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private final class Task implements BukkitTask {
        final int id = nextId++;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long due;
        boolean cancelled;

        Task(Plugin owner, Runnable runnable, long delay, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.due = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private synchronized Task add(Plugin plugin, Runnable runnable, long delay, long period) {
        // Throws IllegalStateException, where CraftBukkit throws IllegalPluginAccessException.
        if (!plugin.isEnabled())
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (Task task : tasks)
            if (task.id == taskId)
                task.cancelled = true;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (Task task : tasks)
            if (task.owner == plugin)
                task.cancelled = true;
    }

    /** One server tick: runs every task due by now, in the order they were scheduled. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.cancelled);
            for (Task task : tasks)
                if (task.due <= currentTick)
                    due.add(task);
        }
        for (Task task : due) {
            if (task.cancelled)
                continue;
            try {
                task.runnable.run();
            } catch (Throwable t) {
                // Prints to standard output, where CraftBukkit logs a warning through the owning
                // plug-in's logger.
                System.out.println("[Server] Task #" + task.id + " for " + task.owner.getName() + " generated an exception");
                t.printStackTrace(System.out);
            }
            synchronized (this) {
                if (task.period > 0)
                    task.due = currentTick + task.period;
                else
                    task.cancelled = true;
            }
        }
    }
}
