// Stand-in: a contract.
package com.e1c.g5rt.app.manager.lifecycle.spi;

public interface IAppLifecycleActionObserver {
	void completed();
}
