// Stand-in: a plain value.
package com.e1c.g5rt.app.manager.domain.storage;

public interface IObjectStorageSettings {
}
