package app.picker.core.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加解密与文件读写共用的线程池。
 */
public class AppThreadPool {
    private static final AppThreadPool INSTANCE = new AppThreadPool();

    private final ExecutorService executor;

    private AppThreadPool() {
        // Clamped to 2 to 4 threads: 1 core gives 2, 8 cores give 4. Batches and decodes share
        // these threads and can overlap.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            // Numbered names tell the pool's threads apart in stack traces.
            Thread thread = new Thread(r, "smxc-codec-" + count.incrementAndGet());
            // 守护线程: 不因为池中空闲的线程拖住进程退出
            thread.setDaemon(true);
            return thread;
        };
        executor = Executors.newFixedThreadPool(threads, factory);
    }

    public static AppThreadPool getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
