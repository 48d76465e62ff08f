/*
 * Wraps another IContentStorage for storages with LEGACY status. Reads, uploads, URLs, length
 * queries and async download, upload and copy all go to the wrapped storage unchanged. Single
 * deletes, batch deletes and deleteAll do nothing, so legacy content is kept even when the
 * application's storages are removed.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.blobstorage.api.ContentId;
import com.e1c.g5rt.blobstorage.api.ContentStorageId;
import com.e1c.g5rt.blobstorage.api.IContentFile;
import com.e1c.g5rt.blobstorage.api.IContentStorage;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Future;

import java8.util.function.Consumer;

import org.threeten.bp.Duration;

public class LegacyContentStorage implements IContentStorage {
	/**
	 * The wrapped storage; its id is reported as this storage's id, so lookups by id see no
	 * difference.
	 */
	private final IContentStorage storage;

	public LegacyContentStorage(final IContentStorage storage) {
		this.storage = storage;
	}

	@Override
	public ContentStorageId getId() {
		return storage.getId();
	}

	@Override
	public boolean isAvailable() {
		return storage.isAvailable();
	}

	@Override
	public void upload(File file, ContentId id, String contentType) {
		storage.upload(file, id, contentType);
	}

	@Override
	public void upload(InputStream stream, ContentId id, String contentType, long length) {
		storage.upload(stream, id, contentType, length);
	}

	@Override
	public InputStream openInputStream(ContentId ref) {
		return storage.openInputStream(ref);
	}

	@Override
	public InputStream openInputStreamRange(ContentId ref, long startPos, long endPos) {
		return storage.openInputStreamRange(ref, startPos, endPos);
	}

	public void delete(ContentId contentId) {
		// Legacy content is never deleted through this storage
	}

	/**
	 * Deletes nothing and reports no per-id failures.
	 */
	public Map<ContentId, Exception> delete(Collection<ContentId> chunkIds) {
		return Collections.emptyMap();
	}

	@Override
	public String getUrl(ContentId contentId, @Nullable String fileName) {
		return storage.getUrl(contentId, fileName);
	}

	@Override
	public Long tryGetContentLength(ContentId contentId) {
		return storage.tryGetContentLength(contentId);
	}

	@Override
	public boolean deleteAll() {
		// Legacy content is kept; report success without deleting
		return true;
	}

	@Override
	public IContentFile downloadAsync(ContentId contentId, Path pathInCache) {
		return storage.downloadAsync(contentId, pathInCache);
	}

	@Override
	public Future<Duration> uploadAsync(InputStream contentStream, ContentId contentId, String contentType, long length,
			Consumer<Throwable> storeFailAction) {
		return storage.uploadAsync(contentStream, contentId, contentType, length, storeFailAction);
	}

	@Override
	public Future<Duration> copyAsync(ContentId sourceId, IContentStorage destinationStorage, ContentId destinationId,
			String contentType, long length, Consumer<Throwable> storeFailAction) {
		// The copy reads through the wrapped storage, and destinationStorage is used as given, so
		// its own delete rules still apply.
		return storage.copyAsync(sourceId, destinationStorage, destinationId, contentType, length, storeFailAction);
	}
}
