package com.fennelin.ecom.cif;

import com.fennelin.FreshClassLoader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

/** The ad list of /tel: odd lines are skipped, and an ad removed from the file stops. */
public class TelListsRulesTest {

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void adListSkipsOddLinesAndDropsRemovedAds() throws Exception {
		// the lists are read through the context class loader; the watcher threads keep this folder
		File dir = new File("target/tel-lists");
		dir.mkdirs();
		File ads = new File(dir, "websearcher-adList.txt");
		write(new File(dir, "websearcher-ServersIpList.txt"), "127.0.0.1\n");
		write(ads, "{\"url\":\"www.a.example\"}\n\nnot json\n{\"url\":\"www.b.example\"}\n");
		String a = DigestUtils.md5Hex("http://www.a.example");
		String b = DigestUtils.md5Hex("http://www.b.example");

		Thread thread = Thread.currentThread();
		ClassLoader before = thread.getContextClassLoader();
		Map<?, ?> adList;
		thread.setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, null));
		try {
			adList = (Map<?, ?>) FreshClassLoader.create().loadClass("com.fennelin.ecom.cif.TelChargeInfo")
					.getField("adList").get(null);
		} finally {
			thread.setContextClassLoader(before);
		}
		assertTrue(adList.containsKey(a));
		assertTrue(adList.containsKey(b));

		Thread.sleep(1000); // the watcher threads' first reload, which notes the file's time
		write(ads, "{\"url\":\"www.b.example\"}\n");
		ads.setLastModified(System.currentTimeMillis() + 5000);
		for (int i = 0; i < 50 && adList.containsKey(a); i++) {
			Thread.sleep(100);
		}
		assertFalse(adList.containsKey(a));
		assertTrue(adList.containsKey(b));
	}
}
