package dalvefen.dev.conditionsmod.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks after a number of server ticks. ListenerManager calls tick() once per server tick.
 */
public final class TaskScheduler {

    private record Task(long dueTick, Runnable runnable) {
    }

    private static final List<Task> TASKS = new ArrayList<>();
    private static long currentTick;

    private TaskScheduler() {
    }

    /**
     * The task runs on the ticks-th tick() after this call (the next one when ticks is 1 or less).
     */
    public static void schedule(int ticks, Runnable task) {
        TASKS.add(new Task(currentTick + ticks, task));
    }

    public static void tick() {
        currentTick++;
        // Due tasks are taken out first, so tasks they schedule wait for a later tick.
        List<Task> due = new ArrayList<>();
        TASKS.removeIf(t -> t.dueTick() <= currentTick && due.add(t));
        due.forEach(t -> t.runnable().run());
    }
}
