package com.melvomex.utils.internal.base;

import com.melvomex.utils.internal.trace.GssTrace;

/**
 * Process services: where the process writes its trace and snapshot records
 */
public class GssProcessServices
{
	/**
	 * The trace and snapshot file names of the process
	 */
	public static class JLogProperties
	{
		private final String traceFilename;
		private final String snapshotFilename;

		private JLogProperties(String traceFilename, String snapshotFilename)
		{
			this.traceFilename = traceFilename;
			this.snapshotFilename = snapshotFilename;
		}

		/**
		 * @return the full name of the trace file, null if none
		 */
		public String getTraceFilename()
		{
			return traceFilename;
		}

		/**
		 * @return the full name of the snapshot file, null if none
		 */
		public String getSnapshotFilename()
		{
			return snapshotFilename;
		}
	}

	/**
	 * Return the current trace and snapshot file names of the process
	 * 
	 * @return the file names
	 */
	public static JLogProperties getJLogProperties()
	{
		GssTrace t = GssTrace.getDefault();
		return new JLogProperties(t.getTraceFilename(), t.getSnapshotFilename());
	}
}
