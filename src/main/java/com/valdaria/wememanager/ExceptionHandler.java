package com.valdaria.wememanager;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ExceptionHandler	implements java.lang.Thread.UncaughtExceptionHandler
{
	// The default handler in place before this one (before the first one, when an activity is
	// created again), which ends the process.
	private final java.lang.Thread.UncaughtExceptionHandler mPrevious =
			Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler
			? ((ExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).mPrevious
			: Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread _thread, Throwable _throwable)
	{
		// The stack trace is rendered to a string so it appears in a single log entry. The
		// exception then goes on to the previous handler.
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		_throwable.printStackTrace(pw);
		
		Log.e("Android Plugin Exception", writer.toString());
		if (mPrevious != null)
			mPrevious.uncaughtException(_thread, _throwable);
	}
}
