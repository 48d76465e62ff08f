// Stand-in: a contract.
package com.e1c.g5rt.blobstorage.api;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

import java8.util.function.Consumer;

import org.threeten.bp.Duration;

public interface IContentStorage {
	ContentStorageId getId();

	boolean isAvailable();

	void upload(File file, ContentId id, String contentType);

	void upload(InputStream stream, ContentId id, String contentType, long length);

	InputStream openInputStream(ContentId ref);

	InputStream openInputStreamRange(ContentId ref, long startPos, long endPos);

	void delete(ContentId contentId);

	Map<ContentId, Exception> delete(Collection<ContentId> chunkIds);

	String getUrl(ContentId contentId, String fileName);

	Long tryGetContentLength(ContentId contentId);

	boolean deleteAll();

	IContentFile downloadAsync(ContentId contentId, Path pathInCache);

	Future<Duration> uploadAsync(InputStream contentStream, ContentId contentId, String contentType, long length,
			Consumer<Throwable> storeFailAction);

	Future<Duration> copyAsync(ContentId sourceId, IContentStorage destinationStorage, ContentId destinationId,
			String ct, long length, Consumer<Throwable> storeFailAction);
}
