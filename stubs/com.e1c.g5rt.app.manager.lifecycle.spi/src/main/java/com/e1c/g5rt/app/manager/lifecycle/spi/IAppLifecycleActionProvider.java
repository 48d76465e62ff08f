// Stand-in: a contract.
package com.e1c.g5rt.app.manager.lifecycle.spi;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

public interface IAppLifecycleActionProvider {
	IDeleteAction delete();

	interface IDeleteAction {
		LifecycleComponent getComponent();

		void perform(G5ApplicationId applicationId, IAppLifecycleActionObserver observer);
	}
}
