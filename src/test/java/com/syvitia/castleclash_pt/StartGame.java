/*
 * A Robolectric run in the landscape configuration that has no assertions, so it passes unless a
 * call throws. It works in a fixed order: launch, wait until the core has received DoInit, run the
 * game 4200 ms, then take the window's root view for both the printed tree and the image.
 */
package com.syvitia.castleclash_pt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * Starts the game from its launcher intent, lets the splash run out, then prints the screen's
 * views and what the game core received, and writes the screen to target/screen.png.
 * Run: mvn -B test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartGame {

	@Test
	public void start() throws Exception {
		CastleClash game = Game.launch(Game.launcher());
		Game.awaitCore("DoInit");
		// 4200 ms has to outlast the splash; if the splash runs longer, the dump and the image
		// still show it.
		Game.runFor(4200);
		// The decor view is the window's root, so the dump and the image also include views
		// outside the content frame.
		View screen = game.getWindow().getDecorView();
		System.out.println("game core received:\n" + Game.core());
		print(screen, "");
		// The screen has to be laid out first: a width or height of 0 makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// PNG is lossless, so the quality of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to target/screen.png");
	}

	/**
	 * Walks the tree depth first, adding two spaces per level. Any state that is neither VISIBLE
	 * nor GONE prints as invisible, so a hidden child of the root prints two spaces, its simple
	 * class name and "invisible".
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " "
				+ (view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
