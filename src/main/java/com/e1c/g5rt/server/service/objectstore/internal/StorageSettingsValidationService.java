/*
 * Checks whether the object storage described by a settings object can be reached. It builds a
 * matching content storage client and asks that client whether it is available. A file setting
 * with a relative location is accepted without a probe, while an absolute location builds a file
 * storage at that path. S3 settings build an S3 storage from the endpoint, region, bucket and
 * credentials. Any other settings type, and any exception while building or probing, yields false.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import com.e1c.g5rt.app.manager.domain.storage.FileObjectStorageSettings;
import com.e1c.g5rt.app.manager.domain.storage.IObjectStorageSettings;
import com.e1c.g5rt.app.manager.domain.storage.S3ObjectStorageSettings;
import com.e1c.g5rt.blobstorage.api.ContentStorage;
import com.e1c.g5rt.blobstorage.api.ContentStorageId;
import com.e1c.g5rt.blobstorage.filestorage.FileContentStorage;
import com.e1c.g5rt.blobstorage.s3storage.S3ContentStorage;
import com.e1c.g5rt.server.service.objectstore.api.StorageSettingsValidator;

import java.nio.file.Path;

import org.springframework.stereotype.Service;

@Service("ObjectStore.StorageSettingsValidationService")
public class StorageSettingsValidationService implements StorageSettingsValidator {
    @Override
    public boolean isStorageAvailable(IObjectStorageSettings storageSettings) {
        ContentStorage.Builder storageBuilder;
        try {
            if (storageSettings instanceof FileObjectStorageSettings fileSettings) {
                // An unparsable location makes Path.of throw, which the catch below turns into
                // false.
                Path filePath = Path.of(fileSettings.getLocation());
                if (!filePath.isAbsolute()) {
                    // relative locations are accepted without an availability check
                    return true;
                } else {
                    storageBuilder = FileContentStorage.builder().setLocation(filePath.toFile());
                }
            } else if (storageSettings instanceof S3ObjectStorageSettings s3Settings) {
                storageBuilder = S3ContentStorage.builder()
                        .endpoint(s3Settings.getEndpoint().toString())
                        .region(s3Settings.getRegion())
                        .bucket(s3Settings.getBucket())
                        .accessKeyId(s3Settings.getAccessKeyId())
                        .secretKeyId(s3Settings.getSecretKeyId());

            } else {
                return false;
            }

            // Both storage kinds share this step, and the storage is used only for this
            // availability check.
            ContentStorage contentStorage = storageBuilder
                    .id(ContentStorageId.DEFAULT)
                    .build();

            return contentStorage.isAvailable();

        } catch (Exception e) {
            // Failures such as a malformed path or a null S3 endpoint are reported as unavailable
            // rather than propagated to the caller.
            return false;
        }

    }
}
