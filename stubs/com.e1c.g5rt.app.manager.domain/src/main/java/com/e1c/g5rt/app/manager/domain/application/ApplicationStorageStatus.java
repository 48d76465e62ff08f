// Stand-in: a plain value.
package com.e1c.g5rt.app.manager.domain.application;

public enum ApplicationStorageStatus {
	ENABLED, ADD_FORBIDDEN, LEGACY
}
