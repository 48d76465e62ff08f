/*
 * Supplies per-application upload settings managers as a Spring service. get only delegates to
 * createSettingsAccessor, which wraps the application id in an inner accessor. Each accessor keeps
 * just that id and calls the injected SystemApplicationManager's settings service on every read or
 * write, so it never caches settings values. Setters block on the returned reactive result, which
 * makes them synchronous for callers.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import com.e1c.g5.runtime.core.binary.espi.DataUploadSettingsManager;
import com.e1c.g5rt.appengine.core.runtime.espi.IAppServiceProvider;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.appmanager.system.SystemApplicationManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ObjectStore.SettingsManagerProvider")
public class SettingsManagerProvider implements IAppServiceProvider<DataUploadSettingsManager> {

    @Autowired
    private SystemApplicationManager systemAppManager;

    public DataUploadSettingsManager createSettingsAccessor(
            G5ApplicationId applicationId
    ) {
        return new AppSettingsAccessor(applicationId);
    }

    @Override
    public DataUploadSettingsManager get(G5ApplicationId applicationId) {
        return createSettingsAccessor(applicationId);
    }

    /**
     * Non-static, so every accessor uses the enclosing provider's injected systemAppManager.
     */
    private final class AppSettingsAccessor implements DataUploadSettingsManager {
        final G5ApplicationId applicationId;

        private AppSettingsAccessor(
                G5ApplicationId applicationId
        ) {
            this.applicationId = applicationId;
        }

        @Override
        public long getMaxDataUploadSizeKb() {
            // Fails instead of falling back to a default when no settings are found for the
            // application.
            return systemAppManager.applicationSettingsService().findSettings(applicationId)
                    .orElseThrow().maxDataUploadSizeKb();
        }

        @Override
        public void setMaxDataUploadSizeKb(long maxDataUploadSizeKb) {
            // block() waits for the update to finish, so the setter returns only after the write,
            // and a failed write surfaces on the calling thread.
            systemAppManager.applicationSettingsService().setMaxDataUploadSizeKb(applicationId, maxDataUploadSizeKb)
                    .asMono().block();
        }

        @Override
        public boolean isAnonymousUserDataUploadEnabled() {
            // Reads fresh settings on each call and fails the same way as getMaxDataUploadSizeKb
            // when none exist.
            return systemAppManager.applicationSettingsService().findSettings(applicationId)
                    .orElseThrow().anonymousUserDataUploadEnabled();
        }

        @Override
        public void setAnonymousUserDataUploadEnabled(boolean anonymousUserDataUploadEnabled) {
            // Blocks like setMaxDataUploadSizeKb, so the change has been applied when this
            // returns.
            systemAppManager.applicationSettingsService()
                    .setAnonymousUserDataUploadEnabled(applicationId, anonymousUserDataUploadEnabled)
                    .asMono().block();
        }
    }
}
