// Stand-in: the operations shared by storages.
package com.e1c.g5rt.blobstorage.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import java8.util.function.Consumer;

import org.threeten.bp.Duration;

public abstract class ContentStorage implements IContentStorage {
	private final ContentStorageId id;

	protected ContentStorage(ContentStorageId id) {
		this.id = id;
	}

	@Override
	public ContentStorageId getId() {
		return id;
	}

	@Override
	public void upload(File file, ContentId contentId, String contentType) {
		try (InputStream stream = Files.newInputStream(file.toPath())) {
			upload(stream, contentId, contentType, file.length());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public Map<ContentId, Exception> delete(Collection<ContentId> chunkIds) {
		Map<ContentId, Exception> failures = new HashMap<>();
		for (ContentId contentId : chunkIds) {
			try {
				delete(contentId);
			} catch (RuntimeException e) {
				failures.put(contentId, e);
			}
		}
		return failures;
	}

	@Override
	public IContentFile downloadAsync(ContentId contentId, Path pathInCache) {
		try (InputStream stream = openInputStream(contentId)) {
			Files.copy(stream, pathInCache, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new IContentFile() {
		};
	}

	@Override
	public Future<Duration> uploadAsync(InputStream contentStream, ContentId contentId, String contentType,
			long length, Consumer<Throwable> storeFailAction) {
		return inBackground(() -> upload(contentStream, contentId, contentType, length), storeFailAction);
	}

	@Override
	public Future<Duration> copyAsync(ContentId sourceId, IContentStorage destinationStorage,
			ContentId destinationId, String ct, long length, Consumer<Throwable> storeFailAction) {
		return inBackground(() -> {
			try (InputStream stream = openInputStream(sourceId)) {
				destinationStorage.upload(stream, destinationId, ct, length);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}, storeFailAction);
	}

	private static Future<Duration> inBackground(Runnable work, Consumer<Throwable> storeFailAction) {
		return CompletableFuture.supplyAsync(() -> {
			long start = System.nanoTime();
			try {
				work.run();
			} catch (RuntimeException e) {
				storeFailAction.accept(e);
				throw e;
			}
			return Duration.ofNanos(System.nanoTime() - start);
		});
	}

	public abstract static class Builder {
		protected ContentStorageId id;

		public Builder id(ContentStorageId id) {
			this.id = id;
			return this;
		}

		public abstract ContentStorage build();
	}
}
