// Stand-in: file helpers.
package com.e1c.g5rt.utils.common.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {
	public static void deleteDir(File dir) throws IOException {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		Files.deleteIfExists(dir.toPath());
	}
}
