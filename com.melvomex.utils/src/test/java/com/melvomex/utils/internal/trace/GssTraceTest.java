/*
 * Checks that starting the default trace in a directory turns tracing on and sends trace records
 * and snapshots to files there until stop, and that a missing directory makes start fail with
 * tracing left off.
 */
package com.melvomex.utils.internal.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melvomex.utils.internal.base.GssProcessServices;

/**
 * Starting and stopping the trace, and what it writes
 */
class GssTraceTest
{
	@Test
	void startWritesRecordsUntilStop(@TempDir Path dir) throws Exception
	{
		GssTrace t = GssTrace.getDefault();
		assertTrue(t.start(dir.toString()));
		assertTrue(GssTrace.isTracing);
		t.in(1, "GssTraceTest.method");
		t.info(1, "GssTraceTest.method", 300, "detail text");
		// Snapshots go to their own file, which is read back below through the snapshot filename.
		t.snapshot("Component", "GssTraceTest.method", 20006, "snapshot detail");
		t.stop();
		// Written after stop, so this record must not reach the trace file.
		t.info(1, "GssTraceTest.method", 300, "after stop");

		assertFalse(GssTrace.isTracing);
		// The file names come from the process log properties; only their directory is checked,
		// not a fixed name.
		Path traceFile = Path.of(GssProcessServices.getJLogProperties().getTraceFilename());
		assertEquals(dir, traceFile.getParent());
		String trace = Files.readString(traceFile);
		assertTrue(trace.contains("GssTraceTest.method >"), trace);
		assertTrue(trace.contains("detail text"), trace);
		assertFalse(trace.contains("after stop"), trace);
		Path snapshotFile = Path.of(GssProcessServices.getJLogProperties().getSnapshotFilename());
		assertEquals(dir, snapshotFile.getParent());
		assertTrue(Files.readString(snapshotFile).contains("snapshot detail"));
	}

	@Test
	void startFailsForAMissingDirectory(@TempDir Path dir)
	{
		assertFalse(GssTrace.getDefault().start(dir.resolve("missing").toString()));
		assertFalse(GssTrace.isTracing);
	}
}
