// Stand-in: content as files.
package com.e1c.g5rt.blobstorage.filestorage;

import com.e1c.g5rt.blobstorage.api.ContentId;
import com.e1c.g5rt.blobstorage.api.ContentStorage;
import com.e1c.g5rt.blobstorage.api.ContentStorageId;
import com.e1c.g5rt.utils.common.io.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileContentStorage extends ContentStorage {
	private final File location;

	private FileContentStorage(ContentStorageId id, File location) {
		super(id);
		this.location = location;
	}

	public static Builder builder() {
		return new Builder();
	}

	private Path path(ContentId contentId) {
		return location.toPath().resolve(contentId.toString());
	}

	@Override
	public boolean isAvailable() {
		return location.isDirectory() && location.canWrite();
	}

	@Override
	public void upload(InputStream stream, ContentId id, String contentType, long length) {
		try {
			Files.copy(stream, path(id), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public InputStream openInputStream(ContentId ref) {
		try {
			return Files.newInputStream(path(ref));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public InputStream openInputStreamRange(ContentId ref, long startPos, long endPos) {
		try (InputStream stream = openInputStream(ref)) {
			stream.skipNBytes(startPos);
			return new ByteArrayInputStream(stream.readNBytes((int) (endPos - startPos + 1)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void delete(ContentId contentId) {
		try {
			Files.deleteIfExists(path(contentId));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String getUrl(ContentId contentId, String fileName) {
		return path(contentId).toUri().toString();
	}

	@Override
	public Long tryGetContentLength(ContentId contentId) {
		File file = path(contentId).toFile();
		return file.isFile() ? file.length() : null;
	}

	@Override
	public boolean deleteAll() {
		try {
			for (File file : location.listFiles()) {
				FileUtils.deleteDir(file);
			}
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	public static class Builder extends ContentStorage.Builder {
		private File location;

		public Builder setLocation(File location) {
			this.location = location;
			return this;
		}

		@Override
		public FileContentStorage build() {
			return new FileContentStorage(id, location);
		}
	}
}
