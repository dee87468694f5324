package com.prilelin.manlyphotoeditor.database;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import com.prilelin.manlyphotoeditor.filterstore.executor.AppExecutors;
import com.prilelin.manlyphotoeditor.filterstore.util.StoreCache;
import com.prilelin.manlyphotoeditor.repository.ContentsRepository;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Shared by the store/database tests: fresh singletons, waiting for the app's threads. */
public final class StoreTestSupport {
    private StoreTestSupport() {
    }

    public interface Condition<T> {
        boolean ok(T value);
    }

    /** Forgets the database, repository and cache singletons of an earlier test and deletes the DB file. */
    public static void reset() throws Exception {
        drainBackground();
        Field db = AppDatabase.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        AppDatabase old = (AppDatabase) db.get(null);
        if (old != null) {
            old.close();
        }
        db.set(null, null);
        setNull(ContentsRepository.class, "sInstance");
        setNull(StoreCache.class, "sInstance");
        android.database.sqlite.SQLiteDatabase.deleteDatabase(new File(AppDatabase.getDBName()));
    }

    /** Drops the open database and repository (keeping the file), as a new app process would. */
    public static void reopen() throws Exception {
        drainBackground();
        Field db = AppDatabase.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        ((AppDatabase) db.get(null)).close();
        db.set(null, null);
        setNull(ContentsRepository.class, "sInstance");
    }

    private static void setNull(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Waits until the tasks already given to AppExecutors have run (it is one ordered thread). */
    public static void drainBackground() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AppExecutors.execute(latch::countDown);
        if (!latch.await(20, TimeUnit.SECONDS)) {
            fail("background work did not finish");
        }
    }

    /** Runs the main looper until the supplier is true (30 s at most: CI's machine may be busy). */
    public static void waitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Observes on the main thread until a value meets the condition; returns it. */
    public static <T> T await(LiveData<T> live, Condition<T> condition) throws InterruptedException {
        AtomicReference<T> last = new AtomicReference<>();
        boolean[] seen = {false};
        Observer<T> observer = v -> {
            last.set(v);
            seen[0] = v != null && condition.ok(v);
        };
        live.observeForever(observer);
        try {
            waitMain(() -> seen[0]);
        } finally {
            live.removeObserver(observer);
        }
        return last.get();
    }
}
