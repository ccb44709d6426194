/*
 * Records microphone audio to a fixed AMR file on external storage, reports the input level while
 * recording, and hands the finished take to InvokeHelper; it also plays back voice bytes it is
 * given. startRecord configures the single MediaRecorder and starts a thread that polls its
 * amplitude while the volatile isRecord flag stays set. endRecord clears that flag and stops the
 * recorder; unless the take is cancelled, it reads the file back and sends the bytes with the
 * duration in whole seconds. Playback writes the bytes to a second fixed file and plays it through
 * one reused MediaPlayer.
 */
package com;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import com.syvitia.castleclash_pt.CastleClash;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecordHelper
{
	private static VoiceRecordHelper instance = null;

	public static CastleClash ctxInstance = null;
	private String recordFilePath = null;
	private String voiceFilePath = null;

	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;

	/**
	 * Read by the volume thread and written by callers; volatile so the loop sees a cleared flag
	 * on its next check.
	 */
	private volatile boolean isRecord = false;
	private int voiceAmplitude;
	private long startTime;
	private long endTime;

	private BufferedInputStream bis = null;
	private ByteArrayOutputStream baos = null;

	/**
	 * BASE divides the raw max amplitude before the decibel step; SPACE is the sleep between
	 * polling ticks, in milliseconds.
	 */
	private int BASE = 600;
	private int SPACE = 50;
	
	private VoiceRecordHelper()
	{
	}

	/**
	 * The first null test skips the lock once the instance exists. The second test, under the
	 * class lock, keeps two threads that both saw null from each building one.
	 */
	public static VoiceRecordHelper getInstance()
	{
		if (instance == null)
		{
			synchronized (VoiceRecordHelper.class)
			{
				if (instance == null)
					instance = new VoiceRecordHelper();
			}
		}
		return instance;
	}

	public void startRecord()
	{
		if ((isRecord)
				|| (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
			return;
		// Set before any setup, so a second call returns at the check above while this one is
		// still configuring.
		isRecord = true;

		// The path is set only when the recorder is first built; later calls reuse the reset
		// recorder and the same file.
		if (mRecorder == null)
		{
			recordFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/audiorecord.3gp";
			mRecorder = new MediaRecorder();
		}
		try
		{
			// MediaRecorder needs this order: source, then output format, then output file and
			// encoder, then prepare and start. A call out of order throws and lands in the catch
			// below.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			File voiceFile = new File(recordFilePath);
			// The previous recording is removed first, so the file holds only this take.
			if (voiceFile.exists())
			{
				try
				{
					voiceFile.delete();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			mRecorder.setOutputFile(recordFilePath);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.prepare();
			mRecorder.start();
			
			// Taken after start, so the reported duration excludes setup time.
			startTime = System.currentTimeMillis();
		} catch (Exception e)
		{
			e.printStackTrace();
			// Nothing records, so no volume thread; reset lets the next call configure it again.
			mRecorder.reset();
			isRecord = false;
			return;
		}

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int nCount = 0;
				
				// pauseRecord clears isRecord, which also ends this loop; restartRecord sets the
				// flag again without starting a new loop.
				while (isRecord)
				{
					// report the volume on every seventh tick
					if(nCount > 5)
					{
						nCount = 0;
						// endRecord holds the helper's lock while it stops the recorder.
						// Example: a max amplitude of 60000 / 600 gives 100, and 20 * log10(100)
						// gives 40. Ratios of 1 or less report 0.
						synchronized (VoiceRecordHelper.this)
						{
							if (!isRecord)
								break;
							voiceAmplitude = mRecorder.getMaxAmplitude() / BASE;
						}
						int decibel = 0;
						if (voiceAmplitude > 1)
							decibel = (int) (20 * Math.log10(voiceAmplitude));
						
						InvokeHelper.PassVolume(decibel);
					} else
						nCount ++;
					try
					{
						// With a 50 ms sleep and a report on every seventh tick, a volume value
						// goes out roughly every 350 ms.
						Thread.sleep(SPACE);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Synchronized on the helper, the same lock the volume thread takes, so stop never runs while
	 * that thread reads the amplitude.
	 */
	public synchronized void endRecord(int isCancel)
	{
		// Also returns while paused, since pauseRecord has already cleared isRecord.
		if ((!isRecord) || (mRecorder == null))
			return;
		
		
		// Cleared before stop so the volume thread stops polling before the recorder does.
		isRecord = false;
		try
		{
			mRecorder.stop();
			// reset returns the recorder to its initial state, so the next startRecord can
			// configure it again.
			mRecorder.reset();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// A value of 1 discards the take after stopping; any other value sends it.
		if ( isCancel == 1 ) 
			return;

		try
		{
			bis = new BufferedInputStream(new FileInputStream(new File(
					recordFilePath)));
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = bis.read(buf)) != -1)
			{
				baos.write(buf, 0, len);
			}
			bis.close();
			baos.close();

			endTime = System.currentTimeMillis();
			// Example: a 2900 ms span reports 2, since usedTime truncates to whole seconds.
			int recordTime = usedTime(startTime, endTime);
			System.out.println("~~~~~~~~ recordTime ~~~~~~~~ = " + recordTime);
			// The data and its length come from the same buffer, so the length always matches the
			// array.
			InvokeHelper.SendVoiceData(baos.toByteArray(),
					baos.toByteArray().length, recordTime);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (bis != null)
			{
				try
				{
					bis.close();
					bis = null;
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (baos != null)
			{
				try
				{
					baos.close();
					baos = null;
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}

	public void pauseRecord()
	{
		if ((mRecorder != null) && (isRecord))
		{
			mRecorder.pause();
			isRecord = false;
		}
	}

	public void restartRecord()
	{
		if ((mRecorder != null) && (!isRecord))
		{
			mRecorder.resume();
			isRecord = true;
		}
	}

	/**
	 * Whole seconds, truncated: a start of 1000 and an end of 3999 give 2.
	 */
	public int usedTime(long start, long end)
	{
		return (int) ((end - start) / 1000);
	}

	/**
	 * The player is created once and reused for every later clip.
	 */
	public void playVoiceFile(byte[] buf, int len)
	{
		if (mPlayer == null)
			mPlayer = new MediaPlayer();

		play(buf, len);
	}

	/**
	 * Overwrites voice.3gp with the first len bytes of buf. When storage is not mounted, nothing
	 * is written and voiceFilePath keeps whatever value it held, which play then uses.
	 */
	public void writeVoiceFile(byte[] buf, int len)
	{
		BufferedOutputStream bos = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			voiceFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/voice.3gp";
			try
			{
				bos = new BufferedOutputStream(new FileOutputStream(new File(
						voiceFilePath)));
				bos.write(buf, 0, len);
				bos.flush();
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				if (bos != null)
					try
					{
						bos.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
			}
		}
	}

	private void play(byte[] buf, int len)
	{
		writeVoiceFile(buf, len);

		try
		{
			// stop and reset bring the player back to idle, so a new data source can be set for
			// each clip.
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.setDataSource(voiceFilePath);
			mPlayer.prepare();
			mPlayer.setLooping(false);
			mPlayer.start();
			// Reports the end of playback through InvokeHelper. If any setup step above throws,
			// the listener is never set and no end callback fires for this clip.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					InvokeHelper.PlayVoiceEndCallback();
				}
			});
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
