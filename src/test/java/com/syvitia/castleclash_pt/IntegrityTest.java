/*
 * Robolectric tests of the game's self-checks: oversized library files in the app's lib folder, a
 * function whose check value changed, and the crash handler. The kill checks read ShadowProcess's
 * record of a kill of this process and poll it through killed, since the kill happens on another
 * thread.
 */
package com.syvitia.castleclash_pt;

import com.InvokeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IntegrityTest {

	/** KillGame kills on a thread of its own: waits up to 2 s for it. */
	private static boolean killed() throws InterruptedException {
		// Up to 20 rounds of 100 ms; the check after the loop gives the answer even when time ran
		// out.
		for (int i = 0; i < 20 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
			Thread.sleep(100);
		}
		return ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	/**
	 * setLength makes a file of exactly size bytes with no content written, as only the size
	 * changes between cases.
	 */
	private static void library(File lib, String name, long size) throws Exception {
		RandomAccessFile file = new RandomAccessFile(new File(lib, name), "rw");
		file.setLength(size);
		file.close();
	}

	@Test
	public void oversizedLibrariesKillTheGame() throws Exception {
		CastleClash game = Game.launch(Game.launcher());
		File lib = new File(game.getFilesDir().getParentFile(), "lib");
		lib.mkdirs();
		// With libgame.so alone at 3771777 bytes RestSoList must not kill; adding libextra.so of
		// the same size below makes it kill.
		library(lib, "libgame.so", 3771777);
		CastleClash.RestSoList();
		assertFalse(killed());
		library(lib, "libextra.so", 3771777);
		CastleClash.RestSoList();
		assertTrue(killed());

		// Clearing the recorded kill means the next killed() reflects only the following check.
		ShadowProcess.reset();
		new File(lib, "libextra.so").delete();
		// libgame.so alone at 37717761 bytes must also kill.
		library(lib, "libgame.so", 37717761);
		CastleClash.RestSoList();
		assertTrue(killed());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aFunctionWhoseCheckDiffersKillsTheGame() throws Exception {
		Game.launch(Game.launcher());
		// mFuncPrts is private, so it is read by reflection, and get(null) works because the field
		// is static.
		Field field = CastleClash.class.getDeclaredField("mFuncPrts");
		field.setAccessible(true);
		Vector<FuncPrt> funcPrts = (Vector<FuncPrt>) field.get(null);
		FuncPrt attack = new FuncPrt("Attack");
		// Prt starts as AccountFuc's value for the same name, so the first CheckFunc sees a
		// matching entry.
		attack.Prt = InvokeHelper.AccountFuc("", "Attack", 0);
		funcPrts.add(attack);
		try {
			CastleClash.CheckFunc();
			assertFalse(killed());
			// Raising Prt by one is enough for CheckFunc to kill.
			attack.Prt++;
			CastleClash.CheckFunc();
			assertTrue(killed());
		} finally {
			// Clearing in finally removes the added entry so it cannot affect later checks in the
			// same process.
			funcPrts.clear();
		}
	}

	@Test
	public void anUncaughtExceptionIsReportedToAFileAndPassedOn() throws Exception {
		final AtomicReference<Throwable> passedOn = new AtomicReference<Throwable>();
		// This handler is set before launch so that CrashHandler.init stores it as the previous
		// one and passes the exception on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.set(ex));
		CastleClash game = Game.launch(Game.launcher());
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("castle fell");
		});
		crashing.start();
		// join returns after the crashing thread's handler chain has run, so the report file
		// already exists.
		crashing.join();

		assertEquals("castle fell", passedOn.get().getMessage());
		// Reports are found by their crash- prefix, and the version line has to match the test
		// build's BuildConfig.
		File[] reports = game.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		List<String> report = Files.readAllLines(reports[0].toPath());
		assertTrue(report.contains("version: 1.4.81 (1400810)"));
		assertTrue(report.contains("java.lang.IllegalStateException: castle fell"));
	}
}
