/*
 * Builds settings for one application, wires them into a Spring context scanned from the service's
 * internal package, and runs the Activate methods. It then asks the application's content storage
 * provider which storage each file belongs in, uploads the file there and prints its storage id
 * and URL. The first argument is the data directory, and every later argument is a file.
 * Deactivate methods run before the context closes.
 */
package com.e1c.g5rt.server.service.objectstore.example;

import com.e1c.chassis.app.instance.api.IInstance;
import com.e1c.chassis.app.lifecycle.api.*;
import com.e1c.g5rt.app.manager.domain.application.*;
import com.e1c.g5rt.app.manager.domain.storage.FileObjectStorageSettings;
import com.e1c.g5rt.appengine.core.runtime.espi.IAppServiceProvider;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.blobstorage.api.*;
import com.e1c.g5rt.server.appmanager.system.*;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.*;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.threeten.bp.Instant;

/** Does the host's part: starts the service for one application and stores the given files in it. */
public final class ObjectStoreExample {
	public static void main(String[] args) throws Exception {
		Path dataDirectory = Path.of(args[0]).toAbsolutePath();
		G5ApplicationId appId = new G5ApplicationId(UUID.randomUUID());
		UUID main = UUID.randomUUID();
		ApplicationSettingsService settings = new ApplicationSettingsService();
		// The 'small' storage carries rules built around a 1024 value. The 'main' storage has no
		// rules, so StorageRulesMatcher accepts any content for it. Its id is passed again to
		// ApplicationSettings.
		settings.add(new ApplicationSettings(appId, List.of(new ApplicationStorage(UUID.randomUUID(),
				new ApplicationStorageRules(null, 1024L, null, null, null, null, null),
				ApplicationStorageStatus.ENABLED, 1, new FileObjectStorageSettings("small")), new ApplicationStorage(main,
				null, ApplicationStorageStatus.ENABLED, 0, new FileObjectStorageSettings("main"))), main, 1024, false));

		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		// Each lambda implements its interface's single method, giving the scanned beans the data
		// directory and the shared settings service.
		context.registerBean(IInstance.class, () -> () -> dataDirectory);
		context.registerBean(AppManagerSystem.class, () -> () -> settings);
		context.registerBean(SystemApplicationManager.class, () -> () -> settings);
		context.scan("com.e1c.g5rt.server.service.objectstore.internal");
		context.refresh();
		// After refresh has created all beans, their Activate-marked methods are invoked by
		// reflection.
		callMarked(context, Activate.class);

		// This named bean supplies providers per application, and the cast exposes storage
		// selection for appId.
		var provider = (IContentStorageProvider) context
				.getBean("ObjectStore.ContentStorageAppServiceProviderLifecycle", IAppServiceProvider.class).get(appId);
		// Starts at 1 because args[0] is the data directory.
		for (int i = 1; i < args.length; i++) {
			File file = new File(args[i]);
			String contentType = Files.probeContentType(file.toPath());
			Instant now = Instant.now();
			// The file is treated as non-private and just created and accessed, with no blob
			// properties.
			var storageId = provider.getStorageId(file.length(), contentType, false, now, now, null);
			var storage = provider.getStorage(storageId);
			// Each upload gets a fresh random content id.
			ContentId contentId = new ContentId(UUID.randomUUID().toString());
			storage.upload(file, contentId, contentType);
			System.out.println(file + " -> " + storageId + " " + storage.getUrl(contentId, file.getName()));
		}

		callMarked(context, Deactivate.class);
		context.close();
	}

	/**
	 * Invokes, without arguments, each method carrying the marker that a bean's class declares
	 * itself. Inherited methods are not seen, and setAccessible lets private ones run.
	 */
	private static void callMarked(AnnotationConfigApplicationContext context, Class<? extends Annotation> marker)
			throws Exception {
		for (String name : context.getBeanDefinitionNames()) {
			Object bean = context.getBean(name);
			for (Method method : bean.getClass().getDeclaredMethods()) {
				if (method.isAnnotationPresent(marker)) {
					method.setAccessible(true);
					method.invoke(bean);
				}
			}
		}
	}
}
