/*
 * Test helper used by every Robolectric test here: it copies System.out into a buffer so tests can
 * read what the game core printed, launches the activity with frames tied to the looper clock, and
 * steps the main looper until a condition holds. launch empties the buffer, so output from an
 * earlier launch is no longer seen, and await gives up after 100 rounds without failing.
 */
package com.syvitia.castleclash_pt;

import android.content.Intent;
import android.os.Looper;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the game as Android does and reads what the game core printed. */
final class Game {
	/**
	 * StringBuffer is synchronized, since output can come from threads other than the test's.
	 */
	private static final StringBuffer printed = new StringBuffer();

	static {
		// The previous stream is kept so output still reaches the console as well.
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				// Each byte is appended as one char, so ASCII reads back unchanged while a
				// multi-byte UTF-8 character shows up as several chars.
				printed.append((char) b);
			}
		}, true));
	}

	/** The launcher's intent for the game, as the package manager resolves it. */
	static Intent launcher() {
		android.app.Application context = RuntimeEnvironment.getApplication();
		// The package manager's launch intent gives the activity the same action and category as a
		// start from the home screen.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	static CastleClash launch(Intent intent) {
		// Emptying the buffer here makes core() show only what this launch and later calls
		// printed.
		printed.setLength(0);
		// frames follow the clock, so the splash animation takes its 4 s of looper time
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(20));
		// setup takes the new activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(CastleClash.class, intent).setup().get();
	}

	static String core() {
		return printed.toString();
	}

	/** Runs the main looper frame by frame for the given time. */
	static void runFor(long millis) {
		// The 20 ms steps match the frame delay set in launch, so each step delivers one frame;
		// runFor(3800) takes 190 steps.
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Runs the main looper until done holds, for at most 5 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Each round gives 50 ms of looper time plus 50 ms of real sleep, which lets background
		// threads, such as a token fetch, progress; after 100 rounds it returns without failing.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** Runs the main looper until the game core has printed text, for at most 5 s. */
	static void awaitCore(String text) throws InterruptedException {
		await(() -> core().contains(text));
		// The check is repeated here so a timeout fails with everything printed so far in the
		// message.
		assertTrue("game core got " + text + " in:\n" + core(), core().contains(text));
	}
}
