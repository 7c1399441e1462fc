package com.valdaria.wememanager;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ExceptionHandler	implements java.lang.Thread.UncaughtExceptionHandler
{
	@Override
	public void uncaughtException(Thread _thread, Throwable _throwable)
	{
		// The stack trace is rendered to a string so it appears in a single log entry. This
		// handler only logs; it never rethrows.
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		_throwable.printStackTrace(pw);
		
		Log.e("Android Plugin Exception", writer.toString());
	}
}
