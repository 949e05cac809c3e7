/*
 * Wraps android.util.Log so that each call logs under its category's enum name as the tag, with
 * the message built by format. The toast method also logs, then shows the text on screen. Because
 * it posts to the main looper, it can be called from any thread.
 */
package ae.belvetix.dentaleconomicsarabia.debug.log;

import ae.belvetix.dentaleconomicsarabia.MainApplication;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.IllegalFormatException;

/**
 * Logs to android.util.Log, tagged with the category; messages are String.format patterns.
 */
public final class DpsLog
{
	private DpsLog()
	{
	}

	public static void v(DpsLogCategory category, String format, Object... args)
	{
		Log.v(category.name(), format(format, args));
	}

	public static void d(DpsLogCategory category, String format, Object... args)
	{
		Log.d(category.name(), format(format, args));
	}

	public static void i(DpsLogCategory category, String format, Object... args)
	{
		Log.i(category.name(), format(format, args));
	}

	public static void w(DpsLogCategory category, String format, Object... args)
	{
		Log.w(category.name(), format(format, args));
	}

	public static void w(DpsLogCategory category, Throwable t, String format, Object... args)
	{
		Log.w(category.name(), format(format, args), t);
	}

	public static void e(DpsLogCategory category, String format, Object... args)
	{
		Log.e(category.name(), format(format, args));
	}

	public static void e(DpsLogCategory category, Throwable t, String format, Object... args)
	{
		Log.e(category.name(), format(format, args), t);
	}

	public static void e(DpsLogCategory category, Throwable t)
	{
		// The message is the throwable's string form, typically its class name and message, and
		// the stack trace goes with it.
		Log.e(category.name(), String.valueOf(t), t);
	}

	/**
	 * Shows the message as a short toast on the main thread and logs it.
	 */
	public static void toast(DpsLogCategory category, final String message)
	{
		Log.i(category.name(), message);
		// Toast.show needs the main thread, so the toast is posted to the main looper instead of
		// being shown on the caller's thread.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A pattern that does not match its arguments is logged unformatted, so a logging call never
	 * fails for that reason. For example, "%d items" with a String argument throws
	 * IllegalFormatConversionException, and "%d items" is returned as it is.
	 */
	private static String format(String format, Object... args)
	{
		try
		{
			return String.format(format, args);
		}
		catch (IllegalFormatException e)
		{
			return format;
		}
	}
}
