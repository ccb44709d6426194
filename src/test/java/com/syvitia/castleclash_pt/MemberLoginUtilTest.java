/*
 * Robolectric tests of MemberLoginUtil storing the UUID and the advertising id on external storage
 * under the package name. A true flag on either the persist or the restore side keeps the external
 * copy out of use, and restore gives the empty string when nothing is found or storage is not
 * mounted.
 */
package com.syvitia.castleclash_pt;

import android.MemberLoginUtil;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MemberLoginUtilTest {
	private static final String PACKAGE = "com.syvitia.castleclash_pt";
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void idsOutliveTheAppOnExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted and the flag false, what is persisted reads back unchanged.
		MemberLoginUtil.persistUUID(context, "uuid-1", PACKAGE, false);
		MemberLoginUtil.persistADID(context, "adid-1", PACKAGE, false);
		assertEquals("uuid-1", MemberLoginUtil.restoreUUID(context, PACKAGE, false));
		assertEquals("adid-1", MemberLoginUtil.restoreADID(context, PACKAGE, false));

		MemberLoginUtil.persistUUID(context, "uuid-2", PACKAGE, false);
		// Persisting an empty id leaves the stored uuid-2 in place.
		MemberLoginUtil.persistUUID(context, "", PACKAGE, false);
		assertEquals("uuid-2", MemberLoginUtil.restoreUUID(context, PACKAGE, false));
	}

	@Test
	public void theFlagOrUnmountedStorageKeepsThemOff() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MemberLoginUtil.persistUUID(context, "uuid-1", PACKAGE, true);
		// Persisting with the flag true stores nothing that restore can find.
		assertEquals("", MemberLoginUtil.restoreUUID(context, PACKAGE, false));
		MemberLoginUtil.persistUUID(context, "uuid-1", PACKAGE, false);
		// Restoring with the flag true returns "" even though uuid-1 was persisted with false.
		assertEquals("", MemberLoginUtil.restoreUUID(context, PACKAGE, true));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Once storage is unmounted, restore returns "" whatever was stored before.
		assertEquals("", MemberLoginUtil.restoreUUID(context, PACKAGE, false));
	}
}
