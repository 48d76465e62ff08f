// Stand-in: settings kept in memory.
package com.e1c.g5rt.server.appmanager.system;

import com.e1c.g5rt.app.manager.domain.application.ApplicationSettings;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.operations.Operation;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import reactor.core.publisher.Mono;

public final class ApplicationSettingsService implements Iterable<ApplicationSettings> {
	private final Map<G5ApplicationId, ApplicationSettings> settings = new ConcurrentHashMap<>();

	public void add(ApplicationSettings applicationSettings) {
		settings.put(applicationSettings.applicationId(), applicationSettings);
	}

	@Override
	public Iterator<ApplicationSettings> iterator() {
		return settings.values().iterator();
	}

	public Optional<ApplicationSettings> findApplicationSettings(G5ApplicationId id) {
		return Optional.ofNullable(settings.get(id));
	}

	public Optional<ApplicationSettings> findSettings(G5ApplicationId id) {
		return findApplicationSettings(id);
	}

	public Operation setMaxDataUploadSizeKb(G5ApplicationId id, long maxDataUploadSizeKb) {
		return new Operation(Mono.fromRunnable(() -> settings.computeIfPresent(id, (key, s) ->
				new ApplicationSettings(key, s.getStorages(), s.getDefaultStorageId(), maxDataUploadSizeKb,
						s.anonymousUserDataUploadEnabled()))));
	}

	public Operation setAnonymousUserDataUploadEnabled(G5ApplicationId id, boolean anonymousUserDataUploadEnabled) {
		return new Operation(Mono.fromRunnable(() -> settings.computeIfPresent(id, (key, s) ->
				new ApplicationSettings(key, s.getStorages(), s.getDefaultStorageId(), s.maxDataUploadSizeKb(),
						anonymousUserDataUploadEnabled))));
	}
}
