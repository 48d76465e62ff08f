/*
 * Decides whether a piece of content satisfies an application's storage rules. The matches method
 * joins all rule checks, using matchesType for content types and isOlder for the age and idle-time
 * limits.
 */
package com.e1c.g5rt.server.service.objectstore.api;

import com.e1c.g5rt.app.manager.domain.application.ApplicationStorageRules;
import com.e1c.g5rt.blobstorage.api.BlobProperties;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

public final class StorageRulesMatcher {
	public static boolean matches(ApplicationStorageRules rules, long contentLength, String contentType,
			boolean isPrivate, Instant creationTime, Instant lastAccessTime, BlobProperties properties) {
		// With no rules at all, any content is accepted.
		if (rules == null) {
			return true;
		}
		// Reading the clock once means both time checks compare against the same instant.
		final Instant now = Instant.now();
		return (rules.minContentLength() == null || contentLength >= rules.minContentLength())
				&& (rules.maxContentLength() == null || contentLength <= rules.maxContentLength())
				&& (rules.contentTypes() == null || contentType != null
						&& rules.contentTypes().stream().anyMatch(type -> matchesType(type, contentType)))
				&& (rules.privateContent() == null || rules.privateContent() == isPrivate)
				&& isOlder(creationTime, rules.minAge(), now)
				&& isOlder(lastAccessTime, rules.minIdleTime(), now)
				&& (rules.properties() == null || properties != null
						&& properties.values().entrySet().containsAll(rules.properties().entrySet()));
	}

	private static boolean matchesType(String type, String contentType) {
		return type.endsWith("/*")
				? contentType.startsWith(type.substring(0, type.length() - 1))
				: type.equals(contentType);
	}

	private static boolean isOlder(Instant time, Duration minimum, Instant now) {
		// A null minimum always passes, and a missing time fails once a minimum is set. For
		// example, content created at 10:00 with a one-hour minimum passes from 11:00 on.
		return minimum == null || time != null && !time.plus(minimum).isAfter(now);
	}
}
