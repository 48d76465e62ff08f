/*
 * An unchecked exception thrown for missing storages, missing application settings, and wrapped
 * I/O or shutdown failures in the object store service.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

public class ObjectStoreException extends RuntimeException {
    public ObjectStoreException(String message) {
        super(message);
    }

    public ObjectStoreException(Throwable cause) {
        super(cause);
    }

    public ObjectStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
