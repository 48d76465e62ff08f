/*
 * Adds the object store's step to application deletion. delete returns an action tagged
 * OBJECTSTORE_SERVICE. The action removes the application's storages through
 * IObjectStorageManagementService and then signals completion to the observer.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.app.manager.lifecycle.spi.IAppLifecycleActionObserver;
import com.e1c.g5rt.app.manager.lifecycle.spi.IAppLifecycleActionProvider;
import com.e1c.g5rt.app.manager.lifecycle.spi.LifecycleComponent;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.service.objectstore.api.IObjectStorageManagementService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("ObjectStore.ObjectStorageActionProvider")
public class ObjectStoreActionProvider implements IAppLifecycleActionProvider {
    @Autowired
    private IObjectStorageManagementService objectStorageService;
    
    @Nonnull
    public IDeleteAction delete() {
        return new IDeleteAction() {
            @Nonnull
            @Override
            public LifecycleComponent getComponent() {
                return LifecycleComponent.OBJECTSTORE_SERVICE;
            }

            @Override
            public void perform(@Nonnull G5ApplicationId applicationId, @Nonnull IAppLifecycleActionObserver observer) {
            	objectStorageService.deleteStorages(applicationId);
                // Reached only when deleteStorages returns normally; if it throws, the exception
                // propagates and the observer is not told here.
                observer.completed();
            }
        };
    }
}
