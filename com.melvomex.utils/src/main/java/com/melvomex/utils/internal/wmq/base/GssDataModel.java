package com.melvomex.utils.internal.wmq.base;

import com.melvomex.utils.internal.trace.GssTrace;
import com.melvomex.utils.internal.trace.GssTraceException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * The saved connection profiles: the default profile of each application id, kept in a
 * properties file in the data directory. Passwords are not saved.
 */
public final class GssDataModel
{
	/** The port of a profile that names none, and the one the connect wizard offers */
	public static final String DEFAULT_PORT = "1414"; //$NON-NLS-1$

	private static final String FILE_NAME = "connections.properties"; //$NON-NLS-1$

	/** The directory of the profiles file, set before first use (UiActivator.start sets it) */
	private static File dataDirectory;

	private GssDataModel()
	{
	}

	/**
	 * Set the directory the profiles file lives in
	 * 
	 * @param dir - the data directory
	 */
	public static synchronized void setDataDirectory(File dir)
	{
		dataDirectory = dir;
	}

	/**
	 * Return the default connection profile of an application
	 * 
	 * @param appId - the application (plug-in) id
	 * @return the profile, or null when the application has none
	 */
	public static synchronized GssQueueManagerConnection getDefaultConnectionApp(String appId)
	{
		GssTrace t = GssTrace.getDefault();
		t.in(1, "GssDataModel.getDefaultConnectionApp"); //$NON-NLS-1$
		Properties p = load();
		String name = p.getProperty(appId + ".qmgr"); //$NON-NLS-1$
		GssQueueManagerConnection conn = null;
		if (name != null)
			conn = new GssQueueManagerConnection(name, p.getProperty(appId + ".host", ""), //$NON-NLS-1$ //$NON-NLS-2$
					Integer.parseInt(p.getProperty(appId + ".port", DEFAULT_PORT)), p.getProperty(appId + ".channel"), //$NON-NLS-1$ //$NON-NLS-2$
					p.getProperty(appId + ".userid")); //$NON-NLS-1$
		t.out(1, "GssDataModel.getDefaultConnectionApp"); //$NON-NLS-1$
		return conn;
	}

	/**
	 * Save, or with null remove, the default connection profile of an application
	 * 
	 * @param appId - the application (plug-in) id
	 * @param conn - the profile, or null
	 */
	public static synchronized void setDefaultConnectionApp(String appId, GssQueueManagerConnection conn)
	{
		GssTrace t = GssTrace.getDefault();
		t.in(1, "GssDataModel.setDefaultConnectionApp"); //$NON-NLS-1$
		Properties p = load();
		Iterator<Object> keys = p.keySet().iterator();
		while (keys.hasNext())
		{
			String key = keys.next().toString();
			if (key.startsWith(appId + ".") && key.indexOf('.', appId.length() + 1) < 0) //$NON-NLS-1$
				keys.remove();
		}
		if (conn != null)
		{
			p.setProperty(appId + ".qmgr", conn.getQueueManagerName()); //$NON-NLS-1$
			p.setProperty(appId + ".host", conn.getHostName() == null ? "" : conn.getHostName()); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty(appId + ".port", String.valueOf(conn.getPort())); //$NON-NLS-1$
			if (conn.getChannel() != null)
				p.setProperty(appId + ".channel", conn.getChannel()); //$NON-NLS-1$
			if (conn.getUserid() != null)
				p.setProperty(appId + ".userid", conn.getUserid()); //$NON-NLS-1$
		}
		dataDirectory.mkdirs();
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(new File(dataDirectory, FILE_NAME));
			p.store(out, "Connection profiles"); //$NON-NLS-1$
		}
		catch (IOException e)
		{
			GssTraceException.format(t, "GssDataModel.setDefaultConnectionApp", "Error saving connection profiles", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		finally
		{
			close(out);
		}
		t.out(1, "GssDataModel.setDefaultConnectionApp"); //$NON-NLS-1$
	}

	// Read the profiles file; empty when there is none
	private static Properties load()
	{
		Properties p = new Properties();
		File file = new File(dataDirectory, FILE_NAME);
		if (file.isFile())
		{
			InputStream in = null;
			try
			{
				in = new FileInputStream(file);
				p.load(in);
			}
			catch (IOException e)
			{
				GssTraceException.format(GssTrace.getDefault(), "GssDataModel.load", "Error reading connection profiles", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
			finally
			{
				close(in);
			}
		}
		return p;
	}

	// Close a stream, ignoring a failure; null is allowed
	private static void close(Closeable stream)
	{
		try
		{
			if (stream != null)
				stream.close();
		}
		catch (IOException e)
		{
			// nothing left to do
		}
	}
}
