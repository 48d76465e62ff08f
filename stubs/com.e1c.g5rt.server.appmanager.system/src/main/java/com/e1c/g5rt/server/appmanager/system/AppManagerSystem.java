// Stand-in: the host hands it in.
package com.e1c.g5rt.server.appmanager.system;

public interface AppManagerSystem {
	ApplicationSettingsService getApplicationSettingsService();
}
