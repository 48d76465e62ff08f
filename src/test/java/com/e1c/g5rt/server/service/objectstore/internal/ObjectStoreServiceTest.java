/*
 * Tests the object-store service through a Spring context that start() builds: it registers the
 * data directory and the settings service, scans the internal package, refreshes, then starts
 * ContentStorageAppServiceProvider. One in-memory blob store, served over S3 by S3Proxy for all
 * tests, receives S3 uploads so tests can read their keys back. Each test gets fresh temp folders,
 * settings and application id.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import static com.e1c.g5rt.app.manager.domain.application.ApplicationStorageStatus.*;
import static com.e1c.g5rt.server.service.objectstore.api.StorageRulesMatcher.matches;
import static org.junit.jupiter.api.Assertions.*;

import com.e1c.chassis.app.instance.api.IInstance;
import com.e1c.g5rt.app.manager.domain.application.*;
import com.e1c.g5rt.app.manager.domain.storage.*;
import com.e1c.g5rt.app.manager.lifecycle.spi.LifecycleComponent;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.blobstorage.api.*;
import com.e1c.g5rt.server.appmanager.system.*;
import com.e1c.g5rt.server.service.objectstore.api.StorageSettingsValidator;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

import org.gaul.s3proxy.S3Proxy;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.threeten.bp.*;

class ObjectStoreServiceTest {
	/**
	 * A relative location; the file test shows relative paths resolving under
	 * data/objects/<appId>/.
	 */
	static final FileObjectStorageSettings RELATIVE = new FileObjectStorageSettings("other");
	/**
	 * Static so one proxy serves every test; tests query it for the keys S3 uploads produced.
	 */
	static BlobStore blobs;
	static URI endpoint;
	/**
	 * Handed to the context as the instance data directory; storages, temp and objects/metadata
	 * are expected under it.
	 */
	@TempDir
	Path data;
	/**
	 * A folder outside data, used as an absolute file-storage location.
	 */
	@TempDir
	Path absolute;
	/**
	 * Shared with the context through the lambdas in start(), so settings added later are visible
	 * to lookups.
	 */
	final ApplicationSettingsService settings = new ApplicationSettingsService();
	final G5ApplicationId appId = new G5ApplicationId(UUID.randomUUID());
	/**
	 * main is passed as the default storage id in start().
	 */
	final UUID main = UUID.randomUUID(), other = UUID.randomUUID();
	AnnotationConfigApplicationContext context;
	ContentStorageAppServiceProvider service;

	@BeforeAll
	static void startS3Proxy() throws Exception {
		// The "transient" jclouds provider keeps blobs in memory; the bucket must exist before S3
		// clients use it.
		blobs = ContextBuilder.newBuilder("transient").build(BlobStoreContext.class).getBlobStore();
		blobs.createContainerInLocation(null, "bucket");
		// Port 0 lets the system pick a free port, read back once started.
		S3Proxy proxy = S3Proxy.builder().blobStore(blobs).endpoint(URI.create("http://127.0.0.1:0")).build();
		proxy.start();
		// Poll until the proxy reports STARTED before reading its port.
		while (!"STARTED".equals(proxy.getState())) {
			Thread.sleep(10);
		}
		endpoint = URI.create("http://127.0.0.1:" + proxy.getPort());
	}

	void start(ApplicationStorage... storages) {
		// The limit 100 and anonymous upload false are the starting values the settings test
		// overwrites.
		settings.add(new ApplicationSettings(appId, List.of(storages), main, 100, false));
		context = new AnnotationConfigApplicationContext();
		// Each registered interface has a single method, which these lambdas answer with the data
		// directory or the shared settings.
		context.registerBean(IInstance.class, () -> () -> data);
		context.registerBean(AppManagerSystem.class, () -> () -> settings);
		context.registerBean(SystemApplicationManager.class, () -> () -> settings);
		context.scan("com.e1c.g5rt.server.service.objectstore.internal");
		context.refresh();
		service = context.getBean(ContentStorageAppServiceProvider.class);
		// Throws in the first test after context and service are assigned, so that test can fix
		// settings and call service.start() again.
		service.start();
	}

	void start(IObjectStorageSettings otherSettings, ApplicationStorageStatus otherStatus) {
		// main is an enabled file storage in folder "main" at priority 0; other gets the given
		// settings and status at priority 1; neither has rules.
		start(new ApplicationStorage(main, null, ENABLED, 0, new FileObjectStorageSettings("main")),
				new ApplicationStorage(other, null, otherStatus, 1, otherSettings));
	}

	IContentStorage storage(UUID id) {
		return service.get(appId).getStorage(ContentStorageId.fromUUID(id));
	}

	static ApplicationStorage rule(UUID id, ApplicationStorageStatus status, int priority, Long max, String type) {
		// Only maximum length and one content type are set; null fields leave the rule
		// unconstrained, as the matching test shows.
		return new ApplicationStorage(id, new ApplicationStorageRules(null, max, type == null ? null : List.of(type),
				null, null, null, null), status, priority, RELATIVE);
	}

	static S3ObjectStorageSettings s3(String bucket, String prefix) {
		// Key and secret are arbitrary for the proxy; 100 is the request rate per second.
		return new S3ObjectStorageSettings(endpoint, "us-east-1", bucket, "key", "secret", prefix, 100);
	}

	static void put(IContentStorage storage, String id) {
		// The id doubles as content; its char count equals its byte count because the ids used are
		// ASCII.
		storage.upload(new ByteArrayInputStream(id.getBytes()), new ContentId(id), "text/plain", id.length());
	}

	@Test
	void startBuildsProvidersLookupFindsThemAndStopDropsThem() throws Exception {
		// later, with no storages, makes service.start() fail with the not-found message for its
		// id.
		var later = new G5ApplicationId(new UUID(0, 1));
		settings.add(new ApplicationSettings(later, List.of(), main, 0, false));
		var e = assertThrows(ObjectStoreException.class, () -> start(RELATIVE, ENABLED));
		assertEquals("Хранилище для приложения 00000000-0000-0000-0000-000000000001 не найдено.", e.getMessage());
		// The test relies on add replacing later's settings, here with appId's storages, so the
		// second start succeeds.
		var storages = settings.findSettings(appId).get().getStorages();
		settings.add(new ApplicationSettings(later, storages, main, 0, false));
		service.start();
		// Starting creates data/objects/<appId>/temp, and the provider reports that path.
		Path temp = data.resolve("objects/" + appId + "/temp");
		assertTrue(Files.isDirectory(temp));
		var provider = service.get(appId);
		assertSame(provider, service.get(appId));
		assertEquals(temp.toString(), provider.getTempStorageDirectoryPath());
		// DEFAULT is not among appId's storages, and an application without settings has no
		// provider; both throw.
		e = assertThrows(ObjectStoreException.class, () -> provider.getStorage(ContentStorageId.DEFAULT));
		assertEquals("Хранилище 00000000-0000-0000-0000-000000000000 не найдено.", e.getMessage());
		e = assertThrows(ObjectStoreException.class, () -> service.get(new G5ApplicationId(new UUID(0, 2))));
		assertEquals("Хранилище для приложения 00000000-0000-0000-0000-000000000002 не найдено.", e.getMessage());
		// Settings added after start are still found, so providers are built on demand.
		settings.add(new ApplicationSettings(new G5ApplicationId(new UUID(0, 3)), storages, main, 0, false));
		assertNotNull(service.get(new G5ApplicationId(new UUID(0, 3))));

		// No legacy partition exists until one is requested with create set.
		assertNull(provider.getLegacyObjectStorePartition(false));
		assertNotNull(provider.getLegacyObjectStorePartition(true));
		// stop drops cached providers; get then builds a new one.
		service.stop();
		assertNotSame(provider, service.get(appId));
		// Reopening the metadata database checks that stop closed it, since LevelDB refuses a
		// second open while its lock is held.
		Iq80DBFactory.factory.open(data.resolve("objects/metadata").toFile(), new Options()).close();
	}

	@Test
	void choosesStoragesByStatusPriorityAndRules() {
		UUID small = UUID.randomUUID(), images = UUID.randomUUID(), old = UUID.randomUUID();
		start(rule(main, ENABLED, 0, 0L, null), rule(small, ENABLED, 2, 1024L, null), rule(images, ENABLED, 1, null,
				"image/*"), rule(old, ADD_FORBIDDEN, 3, null, "text/*"),
				new ApplicationStorage(other, null, LEGACY, 4, RELATIVE));
		var provider = service.get(appId);
		var now = Instant.now();
		var mainId = ContentStorageId.fromUUID(main);
		// A 100-byte PNG matches small and images; small wins, priority 2 over 1.
		assertEquals(small, provider.getStorageId(100, "image/png", false, now, now, null).uuid());
		assertEquals(images, provider.getStorageId(5000, "image/png", false, now, now, null).uuid());
		// No rule that allows adding fits 5000-byte text, so the default main is used.
		assertEquals(main, provider.getStorageId(5000, "text/plain", false, now, now, null).uuid());
		assertEquals(old, provider.getValidStorageId(mainId, 5000, "text/plain", false, now, now, null).uuid());
		// Nothing matches a font, giving main, both the previous and default storage.
		assertEquals(main, provider.getValidStorageId(mainId, 5000, "font/ttf", false, now, now, null).uuid());
	}

	@Test
	void rulesMatchWhenEveryConstraintThatIsSetHolds() {
		Instant now = Instant.now(), old = now.minus(Duration.ofDays(2));
		var props = new BlobProperties(Map.of("k", "v", "x", "y"));
		var rules = new ApplicationStorageRules(10L, 20L, List.of("text/*", "image/png"), false, Duration.ofDays(1),
				Duration.ofDays(1), Map.of("k", "v"));
		// Null rules match anything.
		assertTrue(matches(null, 0, null, true, null, null, null));
		// Length bounds are inclusive: 10 and 20 pass, 9 fails.
		assertTrue(matches(rules, 10, "text/plain", false, old, old, props));
		assertTrue(matches(rules, 20, "image/png", false, old, old, props));
		assertFalse(matches(rules, 9, "text/plain", false, old, old, props));
		assertFalse(matches(rules, 10, "image/gif", false, old, old, props));
		// A missing type fails once types are listed.
		assertFalse(matches(rules, 10, null, false, old, old, props));
		assertFalse(matches(rules, 10, "text/plain", true, old, old, props));
		// Creation now breaks the minimum age; the next line breaks minimum idle time through last
		// access.
		assertFalse(matches(rules, 10, "text/plain", false, now, old, props));
		assertFalse(matches(rules, 10, "text/plain", false, old, now, props));
		assertFalse(matches(rules, 10, "text/plain", false, null, null, props));
		// Properties must contain k=v; extra entries are ignored, but a different value or null
		// properties fail.
		assertFalse(matches(rules, 10, "text/plain", false, old, old, new BlobProperties(Map.of("k", "w"))));
		assertFalse(matches(rules, 10, "text/plain", false, old, old, null));
	}

	@Test
	void fileStoragesLieUnderTheApplicationFolderOrWhereGivenUntilTheDeleteAction() {
		// main resolves under the application folder; other uses the absolute folder as given.
		start(new FileObjectStorageSettings(absolute.toString()), ENABLED);
		Path appDir = data.resolve("objects/" + appId);
		put(storage(main), "relative");
		put(storage(other), "absolute");
		assertTrue(Files.exists(appDir.resolve("main/relative")));
		assertTrue(Files.exists(absolute.resolve("absolute")));

		var action = context.getBean(ObjectStoreActionProvider.class).delete();
		assertEquals(LifecycleComponent.OBJECTSTORE_SERVICE, action.getComponent());
		var provider = service.get(appId);
		var completed = new AtomicBoolean();
		// The observer has been called by the time perform returns, as completed is checked at
		// once.
		action.perform(appId, () -> completed.set(true));
		assertTrue(completed.get());
		// The action empties the absolute storage, removes the application folder and drops the
		// cached provider.
		assertFalse(Files.exists(absolute.resolve("absolute")));
		assertFalse(Files.exists(appDir));
		assertNotSame(provider, service.get(appId));
	}

	@Test
	void s3StoragesKeepContentUnderTheirGroup() {
		// A prefix "/pre/" becomes the key prefix "pre/".
		start(s3("bucket", "/pre/"), ENABLED);
		put(storage(other), "x");
		assertTrue(blobs.blobExists("bucket", "pre/x"));
		// Each start() re-adds appId's settings and builds a fresh context; without a prefix, keys
		// group under the hex of the application id's bytes.
		start(s3("bucket", null), ENABLED);
		put(storage(other), "y");
		assertTrue(blobs.blobExists("bucket", appId.asByteString().toHexString() + "/y"));
		// A LEGACY S3 storage writes keys at the bucket root, ignoring the prefix.
		start(s3("bucket", "/pre/"), LEGACY);
		put(storage(other), "z");
		// Neither delete nor deleteAll, which still reports true, removes the blob from a LEGACY
		// storage.
		storage(other).delete(new ContentId("z"));
		assertTrue(storage(other).deleteAll());
		assertTrue(blobs.blobExists("bucket", "z"));
	}

	@Test
	void settingsManagerReadsAndChangesUploadSettings() {
		start(RELATIVE, ENABLED);
		var manager = context.getBean(SettingsManagerProvider.class).get(appId);
		// start() set 100 and false, so reading 2048 and true shows the writes took effect.
		manager.setMaxDataUploadSizeKb(2048);
		manager.setAnonymousUserDataUploadEnabled(true);
		assertEquals(2048, manager.getMaxDataUploadSizeKb());
		assertTrue(manager.isAnonymousUserDataUploadEnabled());
	}

	@Test
	void validatesStorageSettings() {
		start(RELATIVE, ENABLED);
		var validator = context.getBean(StorageSettingsValidator.class);
		assertTrue(validator.isStorageAvailable(RELATIVE));
		assertTrue(validator.isStorageAvailable(new FileObjectStorageSettings(absolute.toString())));
		// A missing folder is reported unavailable rather than created.
		assertFalse(validator.isStorageAvailable(new FileObjectStorageSettings(absolute + "/missing")));
		assertTrue(validator.isStorageAvailable(s3("bucket", null)));
		assertFalse(validator.isStorageAvailable(s3("missing", null)));
		// Null region, bucket and keys give false rather than an exception.
		assertFalse(validator.isStorageAvailable(
				new S3ObjectStorageSettings(endpoint, null, null, null, null, null, 0)));
		// An unknown settings type is reported unavailable.
		assertFalse(validator.isStorageAvailable(new IObjectStorageSettings() { }));
	}
}
