// Stand-in for the Paper server: runs tasks as game ticks pass; a task is due at the earliest on the
// next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private static final class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public long getCurrentTick() {
        return currentTick;
    }

    /**
     * Returns nothing here, where the real scheduler returns a BukkitTask that can later cancel
     * the task.
     */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        schedule(task, delay, 0);
    }

    // period 0 runs once
    void schedule(Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
    }

    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > currentTick) continue;
            if (!cancelled(task)) task.runnable.run();
            if (task.period > 0 && !cancelled(task)) task.due += task.period;
            else tasks.remove(task);
        }
    }

    private static boolean cancelled(Task task) {
        return task.runnable instanceof BukkitRunnable runnable && runnable.isCancelled();
    }
}
