/*
 * Drives the VoiceRecordHelper instance through recording, cancelling, pausing and playback under
 * Robolectric. It reads the helper's private recorder through its shadow and checks the text that
 * reached the game core. Each test first mounts external storage and launches the game, and both
 * the recorded and the played files live in that storage. Checks that something arrives wait on
 * awaitCore. Checks that something is absent can only wait a fixed 500 ms.
 */
package com.syvitia.castleclash_pt;

import android.media.MediaRecorder;
import android.os.Environment;

import com.VoiceRecordHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordHelperTest {
	private final VoiceRecordHelper voice = VoiceRecordHelper.getInstance();
	private File recording;

	@Before
	public void launch() {
		// Storage is mounted before each launch. The unmounted test switches it after launch, so
		// it relies on the state being read when recording starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Game.launch(Game.launcher());
		recording = new File(Environment.getExternalStorageDirectory(), "audiorecord.3gp");
	}

	/**
	 * The field is read anew on each call, so this sees whichever MediaRecorder the helper holds
	 * at that moment. Renaming mRecorder makes this throw NoSuchFieldException.
	 */
	private ShadowMediaRecorder recorder() throws Exception {
		Field field = VoiceRecordHelper.class.getDeclaredField("mRecorder");
		field.setAccessible(true);
		return shadowOf((MediaRecorder) field.get(voice));
	}

	@Test
	public void aRecordingIsSentToTheGameWithItsVolumeOnTheWay() throws Exception {
		voice.startRecord();
		assertEquals(recording.getAbsolutePath(), recorder().getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
		// The shadow recorder writes no audio, so the test writes 5 bytes itself. The "5 bytes,
		// len 5" awaited below matches this length.
		Files.write(recording.toPath(), new byte[] {1, 2, 3, 4, 5});
		// The volume has to reach the core while recording is still running, before endRecord.
		Game.awaitCore("PassVolume");
		// Argument 0 sends the recording, while 1, as the cancel test shows, sends nothing.
		voice.endRecord(0);
		Game.awaitCore("SendVoiceData 5 bytes, len 5,");
		// The arguments 1000 and 3999 differ by 2999, and the expected 2 means that a part second
		// is dropped.
		assertEquals(2, voice.usedTime(1000, 3999));
	}

	@Test
	public void aCancelledRecordingIsNotSent() throws Exception {
		voice.startRecord();
		voice.endRecord(1);
		Thread.sleep(500);
		assertFalse(Game.core().contains("SendVoiceData"));
	}

	@Test
	public void aPausedRecordingGoesOn() throws Exception {
		voice.startRecord();
		voice.pauseRecord();
		// After a pause the recorder must not have been reset to its initial state, or
		// restartRecord would have nothing to resume.
		assertNotEquals(ShadowMediaRecorder.STATE_INITIAL, recorder().getState());
		voice.restartRecord();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
		voice.endRecord(1);
	}

	@Test
	public void nothingIsRecordedWithoutMountedStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		voice.startRecord();
		voice.endRecord(0);
		Thread.sleep(500);
		assertFalse(Game.core().contains("PassVolume"));
		assertFalse(Game.core().contains("SendVoiceData"));
	}

	@Test
	public void receivedVoiceIsPlayedAndItsEndReported() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "voice.3gp");
		// The shadow player must know this source, or playback of voice.3gp fails. The info gives
		// a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Only the first 3 of the 5 bytes should be written, as the length argument says.
		voice.playVoiceFile(new byte[] {9, 8, 7, 6, 5}, 3);
		assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(file.toPath()));
		// 1100 ms runs past the 1000 ms duration, so completion fires and is reported to the core.
		Game.runFor(1100);
		Game.awaitCore("PlayVoiceEndCallback");
	}
}
