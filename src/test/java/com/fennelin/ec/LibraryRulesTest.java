/*
 * Pins down behaviour of the shared library that the first charge service rests on: file ordering
 * by numeric suffix, the line-writing BuffWriter, the fallbacks of PropertiesUtils and the status
 * steps of ARun.
 */
package com.fennelin.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennelin.ec.run.ARun;
import com.fennelin.ec.utils.BuffWriter;
import com.fennelin.ec.utils.FileNameComp;
import com.fennelin.ec.utils.PropertiesUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the first charge service rests on in the shared library. */
public class LibraryRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileNameCompPutsTheLargestSuffixFirst() {
		List<File> files = new ArrayList<File>();
		for (String name : new String[] { "a.1", "x", "a.10", "xy", "y", "a.2" }) {
			files.add(new File(name));
		}
		files.sort(new FileNameComp());
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			names.add(f.getName());
		}
		// Numeric suffixes go largest first, so a.10 comes before a.2. Names without a dot come
		// ahead of them, in descending order.
		assertEquals(Arrays.asList("y", "xy", "x", "a.10", "a.2", "a.1"), names);
	}

	@Test
	public void buffWriterCountsAppendsAndEnds() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), "a\nb\n".getBytes(StandardCharsets.UTF_8));
		BuffWriter bw = new BuffWriter(new RandomAccessFile(f, "rw"), "gbk", "utf-8");
		// The two lines already in the file are counted when the file is opened.
		assertEquals(2, bw.getAllLine());
		// A blank line reports success but is neither written nor counted. The next line is
		// trimmed before it is written.
		assertTrue(bw.writeLine("   "));
		assertEquals(2, bw.getAllLine());
		assertTrue(bw.writeLine(" 中文 x "));
		assertEquals(3, bw.getAllLine());
		assertTrue(bw.writeEnd());
		bw.close();
		// The file is read back in gbk, the first charset given. The end marker is a blank line
		// followed by @EE@.
		assertEquals("a\nb\n中文 x\n\n@EE@\n", new String(Files.readAllBytes(f.toPath()), "gbk"));
	}

	@Test
	public void propertiesUtilsFallsBackToTheDefault() throws Exception {
		Properties missing = PropertiesUtils.getInstance(new File(tmp.getRoot(), "none.properties").getPath());
		assertEquals(7, PropertiesUtils.getInt(missing, "n", 7));
		assertEquals("d", PropertiesUtils.getString(missing, "s", "d"));

		File f = tmp.newFile("a.properties");
		Files.write(f.toPath(), "n=abc\nm=12\nl=99999999999\n".getBytes(StandardCharsets.UTF_8));
		Properties p = PropertiesUtils.getInstance(f.getPath(), true);
		// A value that is not a number falls back to the default, and a value above the int range
		// still reads as a long. A null Properties also gives the default.
		assertEquals(7, PropertiesUtils.getInt(p, "n", 7));
		assertEquals(12, PropertiesUtils.getInt(p, "m", 7));
		assertEquals(99999999999L, PropertiesUtils.getLong(p, "l", 1L));
		assertEquals(7, PropertiesUtils.getInt(null, "m", 7));
	}

	@Test
	public void aRunGoesFromReadyToRunningToStopped() throws Exception {
		final CountDownLatch inside = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		ARun run = new ARun() {
			@Override
			public void process() {
				inside.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
		assertEquals(ARun.VISITOR_READY, run.getStatus());
		Thread t = new Thread(run);
		t.start();
		// The latch ensures process has started, so the status read next is RUNNING. Stopping
		// mid-run shows STOPPING until process returns, and then STOPPED.
		inside.await();
		assertEquals(ARun.VISITOR_RUNNING, run.getStatus());
		run.setUserStop();
		assertEquals(ARun.VISITOR_STOPPING, run.getStatus());
		release.countDown();
		t.join();
		assertEquals(ARun.VISITOR_STOPPED, run.getStatus());
		assertEquals(ARun.VISITOR_STOPPED_STR, run.getStatusStr());
	}
}
