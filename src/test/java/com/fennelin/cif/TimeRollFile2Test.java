/*
 * Checks how TimeRollFile2 picks its file when it starts in a directory that already holds
 * add_data files, each named by a quarter-hour stamp and a numeric suffix. A file of the current
 * quarter is reopened and appended to. An older one is ended with an @EE@ marker and a new file
 * takes the next suffix, while files that are already ended are left alone.
 */
package com.fennelin.cif;

import com.fennelin.FreshClassLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Start-up rules of the rolling file: resume, roll, end marker and suffix numbering. */
public class TimeRollFile2Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String stamp(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		// Rounds the minute down to a multiple of 15 and writes the seconds as 00, so 10:37
		// becomes 103000 in the name.
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / 15 * 15);
		return new SimpleDateFormat("yyyyMMdd.HHmm00").format(cal.getTime());
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** TimeRollFile2 keeps its instance in statics, so each start gets a class loader of its own. */
	private Class<?> start(File dir, String line) throws Exception {
		// Each call loads the class afresh, then runs init, one writeLine and stop; the test reads
		// the files only after stop.
		ClassLoader loader = FreshClassLoader.create();
		Class<?> c = loader.loadClass("com.fennelin.cif.utils.TimeRollFile2");
		c.getMethod("init", String.class, String.class, String.class, String.class, int.class)
				.invoke(null, dir.getPath(), "add_data", "gbk", "utf-8", 0);
		Object instance = c.getMethod("getInstance").invoke(null);
		c.getMethod("writeLine", String.class).invoke(instance, line);
		c.getMethod("stop").invoke(null);
		return c;
	}

	private static List<String> names(File dir) {
		List<String> names = new ArrayList<String>(Arrays.asList(dir.list()));
		java.util.Collections.sort(names);
		return names;
	}

	@Test
	public void restartInTheSameQuarterResumesTheLastFile() throws Exception {
		File dir = tmp.newFolder();
		File last = new File(dir, "add_data." + stamp(System.currentTimeMillis()) + ".4");
		Files.write(last.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
		start(dir, "new");
		assertEquals(Arrays.asList(last.getName()), names(dir));
		assertEquals("old\nnew\n", read(last));
	}

	@Test
	public void restartInAnotherHourEndsTheOldFileAndRolls() throws Exception {
		File dir = tmp.newFolder();
		// Two hours back puts the stamp in another quarter, so this file cannot be resumed.
		File old = new File(dir, "add_data." + stamp(System.currentTimeMillis() - 2 * 3600 * 1000L) + ".4");
		Files.write(old.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
		start(dir, "new");
		assertEquals("old\n\n@EE@\n", read(old));
		// The new file takes suffix 5, one above the old file's 4.
		File rolled = new File(dir, "add_data." + stamp(System.currentTimeMillis()) + ".5");
		assertTrue(names(dir).toString(), rolled.exists());
		assertEquals("new\n", read(rolled));
	}

	@Test
	public void anEndedFileIsLeftAndNumberingContinues() throws Exception {
		File dir = tmp.newFolder();
		String now = stamp(System.currentTimeMillis());
		Files.write(new File(dir, "add_data." + now + ".2").toPath(), "a\n@EE@\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "add_data." + now + ".11").toPath(), "b\n@EE@\n".getBytes(StandardCharsets.UTF_8));
		start(dir, "new");
		// Suffixes are compared as numbers, so 11 beats 2 and the next file is 12; the ended file
		// 11 is not reopened.
		assertEquals("new\n", read(new File(dir, "add_data." + now + ".12")));
		assertEquals("b\n@EE@\n", read(new File(dir, "add_data." + now + ".11")));
	}
}
