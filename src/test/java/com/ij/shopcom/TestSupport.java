package com.ij.shopcom;

import android.location.Address;
import android.os.AsyncTask;
import android.os.Looper;

import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.HomeScreens.ProfileEditFragment;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the shopper's state between tests, and waiting for the stand-in server. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper, advancing its clock 100 ms a step, until the condition holds; answers
     * arrive from other threads, so real time passes too (20 s at most).
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Holds back every AsyncTask queued after this call until the returned latch is counted down. */
    static CountDownLatch holdBackTasks() {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return latch;
    }

    /**
     * Starts the stand-in server and resets the shopper's state that outlives a test: language,
     * chosen address and the located address.
     */
    static void resetShopper(String postalCode, String city) {
        ShopServer.startOnce();
        HomeScreenActivity.isHindi = false;
        ProfileEditFragment.selectedAddress = "";
        Address located = new Address(Locale.getDefault());
        located.setPostalCode(postalCode);
        located.setLocality(city);
        HomeScreenActivity.address = Collections.singletonList(located);
    }
}
