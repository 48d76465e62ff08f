// Stand-in: content in an S3 bucket.
package com.e1c.g5rt.blobstorage.s3storage;

import com.e1c.g5rt.blobstorage.api.ContentId;
import com.e1c.g5rt.blobstorage.api.ContentStorage;
import com.e1c.g5rt.blobstorage.api.ContentStorageId;
import com.google.common.util.concurrent.RateLimiter;

import java.io.InputStream;
import java.net.URI;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.checksums.RequestChecksumCalculation;
import software.amazon.awssdk.core.checksums.ResponseChecksumValidation;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.NoSuchKeyException;
import software.amazon.awssdk.services.s3.model.S3Object;

public class S3ContentStorage extends ContentStorage {
	private final S3Client client;
	private final String bucket;
	private final String groupName;
	private final RateLimiter rateLimiter;

	private S3ContentStorage(ContentStorageId id, Builder builder) {
		super(id);
		this.client = S3Client.builder()
				.endpointOverride(URI.create(builder.endpoint))
				.region(Region.of(builder.region))
				.credentialsProvider(StaticCredentialsProvider.create(
						AwsBasicCredentials.create(builder.accessKeyId, builder.secretKeyId)))
				.forcePathStyle(true)
				.requestChecksumCalculation(RequestChecksumCalculation.WHEN_REQUIRED)
				.responseChecksumValidation(ResponseChecksumValidation.WHEN_REQUIRED)
				.build();
		this.bucket = builder.bucket;
		this.groupName = builder.groupName;
		this.rateLimiter = builder.requestPerSecond > 0 ? RateLimiter.create(builder.requestPerSecond) : null;
	}

	public static Builder builder() {
		return new Builder();
	}

	private S3Client client() {
		if (rateLimiter != null) {
			rateLimiter.acquire();
		}
		return client;
	}

	private String key(ContentId contentId) {
		return groupName == null ? contentId.toString() : groupName + "/" + contentId;
	}

	@Override
	public boolean isAvailable() {
		try {
			client().headBucket(b -> b.bucket(bucket));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	public void upload(InputStream stream, ContentId id, String contentType, long length) {
		client().putObject(b -> b.bucket(bucket).key(key(id)).contentType(contentType),
				RequestBody.fromInputStream(stream, length));
	}

	@Override
	public InputStream openInputStream(ContentId ref) {
		return client().getObject(b -> b.bucket(bucket).key(key(ref)));
	}

	@Override
	public InputStream openInputStreamRange(ContentId ref, long startPos, long endPos) {
		return client().getObject(b -> b.bucket(bucket).key(key(ref)).range("bytes=" + startPos + "-" + endPos));
	}

	@Override
	public void delete(ContentId contentId) {
		client().deleteObject(b -> b.bucket(bucket).key(key(contentId)));
	}

	@Override
	public String getUrl(ContentId contentId, String fileName) {
		return client.utilities().getUrl(b -> b.bucket(bucket).key(key(contentId))).toString();
	}

	@Override
	public Long tryGetContentLength(ContentId contentId) {
		try {
			return client().headObject(b -> b.bucket(bucket).key(key(contentId))).contentLength();
		} catch (NoSuchKeyException e) {
			return null;
		}
	}

	@Override
	public boolean deleteAll() {
		try {
			for (S3Object object : client().listObjectsV2Paginator(
					b -> b.bucket(bucket).prefix(groupName == null ? null : groupName + "/")).contents()) {
				client().deleteObject(b -> b.bucket(bucket).key(object.key()));
			}
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static class Builder extends ContentStorage.Builder {
		private String endpoint;
		private String region;
		private String bucket;
		private String accessKeyId;
		private String secretKeyId;
		private String groupName;
		private int requestPerSecond;

		public Builder endpoint(String endpoint) {
			this.endpoint = endpoint;
			return this;
		}

		public Builder region(String region) {
			this.region = region;
			return this;
		}

		public Builder bucket(String bucket) {
			this.bucket = bucket;
			return this;
		}

		public Builder accessKeyId(String accessKeyId) {
			this.accessKeyId = accessKeyId;
			return this;
		}

		public Builder secretKeyId(String secretKeyId) {
			this.secretKeyId = secretKeyId;
			return this;
		}

		public Builder groupName(String groupName) {
			this.groupName = groupName;
			return this;
		}

		public Builder requestPerSecond(int requestPerSecond) {
			this.requestPerSecond = requestPerSecond;
			return this;
		}

		@Override
		public S3ContentStorage build() {
			return new S3ContentStorage(id, this);
		}
	}
}
