package com.melvomex.utils.internal.trace;

import com.melvomex.utils.internal.base.GssCommon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Process-wide trace.<br>
 * <br>
 * While tracing is on (see {@link #start(String)}), entry, exit and information records go to a
 * trace file; while it is off they cost one test of {@link #isTracing}. Snapshot (first failure)
 * records always go to a separate snapshot file, created on first use in the trace directory if
 * one was set, else in the temporary directory. All writes are thread-safe.
 */
public class GssTrace
{
	/** True while a trace file is open and records are written */
	public static volatile boolean isTracing = false;

	/** The process-wide trace */
	private static final GssTrace defaultTrace = new GssTrace();

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"); //$NON-NLS-1$
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"); //$NON-NLS-1$

	private File directory = null;
	private PrintWriter traceWriter = null;
	private String traceFilename = null;
	private PrintWriter snapshotWriter = null;
	private String snapshotFilename = null;

	/**
	 * Return the process-wide trace
	 * 
	 * @return the trace, never null
	 */
	public static GssTrace getDefault()
	{
		return defaultTrace;
	}

	/**
	 * Start tracing to a new trace file in a directory, closing any trace file already open
	 * 
	 * @param directory - the directory for the trace file (and for a later snapshot file)
	 * @return true if the trace file was opened, false otherwise
	 */
	public synchronized boolean start(String directory)
	{
		stop();
		try
		{
			File dir = new File(directory);
			File file = newFile(dir, "GssTrace_"); //$NON-NLS-1$
			traceWriter = open(file);
			traceFilename = file.getAbsolutePath();
			this.directory = dir;
			isTracing = true;
			in(1, "GssTrace.start"); //$NON-NLS-1$
			info(1, "GssTrace.start", 300, "Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			out(1, "GssTrace.start"); //$NON-NLS-1$
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Stop tracing and close the trace file; its name stays reported
	 */
	public synchronized void stop()
	{
		if (traceWriter != null)
		{
			write(1, "GssTrace.stop", "Trace stopped"); //$NON-NLS-1$ //$NON-NLS-2$
			traceWriter.close();
			traceWriter = null;
		}
		isTracing = false;
	}

	/**
	 * Return the full name of the current (or last) trace file
	 * 
	 * @return the file name, null if tracing never started
	 */
	public synchronized String getTraceFilename()
	{
		return traceFilename;
	}

	/**
	 * Return the full name of the snapshot file
	 * 
	 * @return the file name, null if no snapshot was written
	 */
	public synchronized String getSnapshotFilename()
	{
		return snapshotFilename;
	}

	/**
	 * Trace entry to a method
	 * 
	 * @param level - detail level
	 * @param method - Class.method name
	 */
	public void in(int level, String method)
	{
		if (isTracing)
			write(level, method, ">"); //$NON-NLS-1$
	}

	/**
	 * Trace exit from a method
	 * 
	 * @param level - detail level
	 * @param method - Class.method name
	 */
	public void out(int level, String method)
	{
		if (isTracing)
			write(level, method, "<"); //$NON-NLS-1$
	}

	/**
	 * Trace exit from a method with its return code
	 * 
	 * @param level - detail level
	 * @param method - Class.method name
	 * @param rc - return code
	 */
	public void out(int level, String method, int rc)
	{
		if (isTracing)
			write(level, method, "< rc=" + rc); //$NON-NLS-1$
	}

	/**
	 * Trace information text
	 * 
	 * @param level - detail level
	 * @param method - Class.method name
	 * @param type - 300 for detail, 900 for errors
	 * @param text - the text
	 */
	public void info(int level, String method, int type, String text)
	{
		if (isTracing)
			write(level, method, type + " " + text); //$NON-NLS-1$
	}

	/**
	 * Trace bytes (such as a message id) in hexadecimal
	 * 
	 * @param level - detail level
	 * @param method - Class.method name
	 * @param type - 300 for detail, 900 for errors
	 * @param data - the bytes
	 */
	public void info(int level, String method, int type, byte[] data)
	{
		if (isTracing)
		{
			StringBuilder sb = new StringBuilder();
			if (data == null)
				sb.append("null"); //$NON-NLS-1$
			else
				for (byte b : data)
					sb.append(String.format("%02X", b)); //$NON-NLS-1$
			write(level, method, type + " " + sb); //$NON-NLS-1$
		}
	}

	/**
	 * Trace lines as one boxed block
	 * 
	 * @param level - detail level
	 * @param method - Class.method name
	 * @param lines - the lines
	 */
	public void infoBox(int level, String method, String[] lines)
	{
		if (isTracing)
		{
			String sep = GssCommon.LINE_SEPARATOR;
			StringBuilder sb = new StringBuilder(sep).append("+---------------------------------------------"); //$NON-NLS-1$
			for (String line : lines)
				sb.append(sep).append("| ").append(line); //$NON-NLS-1$
			sb.append(sep).append("+---------------------------------------------"); //$NON-NLS-1$
			write(level, method, sb.toString());
		}
	}

	/**
	 * Write a snapshot record to the snapshot file, whether tracing is on or not
	 * 
	 * @param component - the component name
	 * @param method - Class.method name
	 * @param code - the reason code
	 * @param data - detail lines
	 */
	public synchronized void snapshot(String component, String method, int code, String... data)
	{
		try
		{
			if (snapshotWriter == null)
			{
				File dir = (directory != null) ? directory : new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
				File file = newFile(dir, "GssSnapshot_"); //$NON-NLS-1$
				snapshotWriter = open(file);
				snapshotFilename = file.getAbsolutePath();
			}
			snapshotWriter.println(prefix() + component + " " + method + " code=" + code); //$NON-NLS-1$ //$NON-NLS-2$
			for (String line : data)
				snapshotWriter.println("    " + line); //$NON-NLS-1$
			snapshotWriter.flush();
		}
		catch (IOException e)
		{
			// A snapshot must never fail its caller
		}
		write(1, method, "Snapshot " + component + " code=" + code); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Write one record to the trace file if it is open
	 */
	private synchronized void write(int level, String method, String text)
	{
		if (traceWriter != null)
		{
			traceWriter.println(prefix() + level + " " + method + " " + text); //$NON-NLS-1$ //$NON-NLS-2$
			traceWriter.flush();
		}
	}

	/**
	 * Return the time and thread prefix of a record
	 */
	private static String prefix()
	{
		return LocalDateTime.now().format(TIME) + " [" + Thread.currentThread().getName() + "] "; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Create a new, uniquely named file in a directory
	 */
	private static File newFile(File dir, String prefix) throws IOException
	{
		String stamp = LocalDateTime.now().format(STAMP);
		for (int i = 0;; i++)
		{
			File file = new File(dir, prefix + stamp + (i == 0 ? "" : "_" + i) + ".txt"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (file.createNewFile())
				return file;
		}
	}

	/**
	 * Open a file for writing
	 */
	private static PrintWriter open(File file) throws IOException
	{
		return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)));
	}
}
