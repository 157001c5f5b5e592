/*
 * Checks how charge-file naming recovers from the files already in the folder when the service
 * starts. Names have the form charge.yyyyMMdd.HHmmss.suffix. Each start loads SuffixGenerator and
 * ChargeFileNameCreator in a fresh class loader, initialises them in that order and registers a
 * RecorderThread as the creator's listener. The last test uses RecorderThread directly in the
 * test's own loader to check that a queued click survives a file that could not be opened.
 */
package com.fennelin.ecom.cif;

import com.fennelin.FreshClassLoader;
import com.fennelin.ecom.cif.data.ChargeDataCache;
import com.fennelin.ecom.cif.data.RecorderThread;
import com.fennelin.ecom.cif.file.FileNameCreatedEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

/**
 * Restart rules of the newer service's charge files (folder from src/test/resources/cif.properties):
 * the last file gets its end marker and the suffix continues, or the file of this quarter is reopened.
 */
public class ChargeFileRulesTest {
	/**
	 * Emptied before each test, so the suffix and quarter rules see only the files that test
	 * writes.
	 */
	private final File dir = new File("target/test-charge");

	@Before
	public void emptyFolder() {
		dir.mkdirs();
		for (File f : dir.listFiles()) {
			f.delete();
		}
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The singletons keep their state in statics, so each start gets a class loader of its own. */
	private static void start() throws Exception {
		ClassLoader loader = FreshClassLoader.create();
		Class<?> suffix = loader.loadClass("com.fennelin.ecom.cif.file.SuffixGenerator");
		// SuffixGenerator is initialised before the creator is fetched, so the creator starts from
		// the suffix found on disk.
		suffix.getMethod("init").invoke(suffix.getMethod("getInstance").invoke(null));
		Class<?> creatorClass = loader.loadClass("com.fennelin.ecom.cif.file.ChargeFileNameCreator");
		Object creator = creatorClass.getMethod("getInstance").invoke(null);
		Object recorder = loader.loadClass("com.fennelin.ecom.cif.data.RecorderThread").newInstance();
		// The recorder is registered before init, so it is already listening when init names the
		// first file.
		creatorClass.getMethod("addFileNameCreatedListener", loader.loadClass("com.fennelin.ecom.cif.file.FileNameCreatedListener"))
				.invoke(creator, recorder);
		creatorClass.getMethod("init").invoke(creator);
		// destory runs straight after init, so the first test has to poll for the file the
		// recorder creates.
		creatorClass.getMethod("destory").invoke(creator);
	}

	private static String quarter(int addMinutes) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, addMinutes);
		// Rounds down to the quarter hour after adding the minutes. For example, 10:58 plus 3
		// minutes is 11:01, which gives "yyyyMMdd.110000", while 10:52 plus 3 minutes gives the
		// 10:45 quarter. Seconds are always written as 00.
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / 15 * 15);
		return new SimpleDateFormat("yyyyMMdd.HHmm00").format(cal.getTime());
	}

	@Test
	public void anOldUnendedFileIsEndedAndTheSuffixContinues() throws Exception {
		// Suffix 12 is the highest here, and charge.notes has no numeric suffix, so it must not
		// affect the count.
		write(new File(dir, "charge.20200101.000000.7"), "a\n");
		write(new File(dir, "charge.20200101.001500.12"), "b\n");
		write(new File(dir, "charge.notes"), "a name without a numeric suffix\n");
		start();
		// The latest file, suffix 12, gets the end marker line @EE@ appended, and the older file
		// is not checked.
		assertEquals("b\n@EE@\n", read(new File(dir, "charge.20200101.001500.12")));
		File next = new File(dir, "charge." + quarter(3) + ".13");
		// Waits at most 50 × 100 ms, that is 5 s, for the file with the next suffix, 13.
		for (int i = 0; i < 50 && !next.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(next.getName(), next.exists());
	}

	@Test
	public void theFileOfThisQuarterIsReopened() throws Exception {
		Calendar now = Calendar.getInstance();
		// Skipped in the last minute of a quarter, such as 10:44, where the quarter could change
		// between naming the file and start.
		org.junit.Assume.assumeTrue(now.get(Calendar.MINUTE) % 15 != 14);
		File current = new File(dir, "charge." + quarter(0) + ".3");
		write(current, "c\n");
		start();
		// The reopened file keeps its content without an end marker, and no other file is created.
		assertEquals("c\n", read(current));
		assertEquals(1, dir.list().length);
	}

	@Test
	public void aFailedRotationKeepsTheClickQueuedForTheNextFile() throws Exception {
		RecorderThread recorder = new RecorderThread();
		recorder.fileNameCreated(new FileNameCreatedEvent("charge.20200101.000000.1"));
		// A directory placed at the next name makes opening that file fail.
		new File(dir, "charge.20200101.001500.2").mkdir(); // the new file can't be opened
		recorder.fileNameCreated(new FileNameCreatedEvent("charge.20200101.001500.2"));
		recorder.start();
		ChargeInfo click = new ChargeInfo();
		click.setSid("queued-click");
		// The click is queued after the failed rotation, so it must wait and then go to the third
		// file.
		ChargeDataCache.put(click);
		Thread.sleep(300);
		File next = new File(dir, "charge.20200101.003000.3");
		recorder.fileNameCreated(new FileNameCreatedEvent(next.getName()));
		for (int i = 0; i < 50 && !read(next).contains("queued-click"); i++) {
			Thread.sleep(100);
		}
		recorder.destory();
		assertTrue(read(next).contains("\tqueued-click\t"));
	}
}
