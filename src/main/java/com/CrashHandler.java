/*
 * One shared handler is installed by init, which stores the context used to find the files folder
 * and the default handler that was there before. uncaughtException builds the whole report in
 * memory, writes it to a file, then chains to the stored handler. init has to run before any
 * crash, because uncaughtException reads mContext.
 */
package com;

import android.content.Context;
import android.os.Build;

import com.syvitia.castleclash_pt.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a report of each uncaught exception to the app's files folder, then hands the exception
 * to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	/**
	 * Created eagerly, so getInstance never returns null and every init call sets up the same
	 * object.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();
	/**
	 * The default handler seen at the first init; when it is null the report is still written but
	 * nothing runs after it.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CrashHandler getInstance()
	{
		return INSTANCE;
	}

	public void init(Context context)
	{
		mContext = context;
		// a second init must not make this handler its own previous one
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
		{
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void uncaughtException(Thread thread, Throwable ex)
	{
		StringWriter report = new StringWriter();
		PrintWriter pw = new PrintWriter(report);
		// Locale.US keeps the digits and layout of the time line the same whatever the device
		// locale is.
		pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		pw.println("version: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
		pw.println("device: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		ex.printStackTrace(pw);
		// Closing pw flushes everything into report, so the file below gets the full text in a
		// single write.
		pw.close();
		// The name carries the current millisecond count, so each crash gets its own file and
		// earlier reports are kept; getBytes uses the platform default charset.
		try (FileOutputStream fos = new FileOutputStream(new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log")))
		{
			fos.write(report.toString().getBytes());
		} catch (Exception e)
		{
			// A failed write is only printed, so the exception is still passed on below.
			e.printStackTrace();
		}
		// IntegrityTest expects the very exception thrown, with its message, to reach the handler
		// that was installed before launch.
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}
