/*
 * Orders files by name so that the largest numeric suffix comes first. When both names have a dot
 * after their first character and suffixes that parse as int, the larger suffix sorts earlier.
 * Otherwise, or when the suffixes are equal, names are compared character by character in
 * descending order. main sorts a directory listing with it and prints the names.
 */
package com.fennelin.ec.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 
 * FileName Comparator
 * 
 */
public class FileNameComp implements Comparator<File> {

	/**
	 * 对文件名进行排序
	 * 
	 * @param o1
	 * @param o2
	 * @return int
	 */
	@Override
	public int compare(File o1, File o2) {
		int sub = 0;
		String fn1 = o1.getName();
		String fn2 = o2.getName();
		String suf1 = "";
		String suf2 = "";

		int idx1 = fn1.lastIndexOf('.');
		int idx2 = fn2.lastIndexOf('.');
		int size1 = fn1.length();
		int size2 = fn2.length();
		int nSuf1 = 0;
		int nSuf2 = 0;

		// idx > 0 excludes names that begin with their only dot, such as .profile.
		if (idx1 > 0 && idx1 < size1 && idx2 > 0 && idx2 < size2) {

			suf1 = fn1.substring(idx1 + 1);
			suf2 = fn2.substring(idx2 + 1);
			try {
				nSuf1 = Integer.parseInt(suf1);
				nSuf2 = Integer.parseInt(suf2);

				// Descending by suffix: "log.10" against "log.9" gives 9 - 10 = -1, so log.10
				// sorts first. If either suffix fails to parse, as with a.log against b.txt, sub
				// stays 0 and the names are compared as text.
				sub = nSuf2 - nSuf1;
			} catch (Exception e) {
				// Do Nothing
			}
		}

		if (sub == 0) {
			int size = Math.min(size1, size2);
			char c1 = 0;
			char c2 = 0;
			for (int i = 0; i < size; i++) {
				c1 = fn1.charAt(i);
				c2 = fn2.charAt(i);
				// c2 - c1 reverses the usual order, so "b" sorts before "a".
				sub = c2 - c1;
				if (sub != 0) {
					return sub;
				}
			}
		}
		// When one name is a prefix of the other, the longer name comes first.
		return sub != 0 ? sub : size2 - size1;
	}

	public static void main(String[] args) {
		Comparator<File> comp = new FileNameComp();
		if (args.length < 1) {
			System.out.println("java com.fennelin.ec.utils.FileNameComp dir");
			return;
		}

		File [] fl;
		File dir = new File(args[0]);
		if (!dir.isDirectory()) {
			System.out.println(args[0] +", is not directory !!!");
			return;
		}
		fl = dir.listFiles();
		if (fl != null && fl.length > 0) {
			Arrays.sort(fl, comp);
			for (File f : fl) {
				System.out.println("name:" + f.getName());
			}
		}
		System.out.println("run end !");
	}
}
