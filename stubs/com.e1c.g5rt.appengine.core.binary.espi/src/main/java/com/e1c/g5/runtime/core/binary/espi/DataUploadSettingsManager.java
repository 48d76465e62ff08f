// Stand-in: a contract.
package com.e1c.g5.runtime.core.binary.espi;

public interface DataUploadSettingsManager {
	long getMaxDataUploadSizeKb();

	void setMaxDataUploadSizeKb(long maxDataUploadSizeKb);

	boolean isAnonymousUserDataUploadEnabled();

	void setAnonymousUserDataUploadEnabled(boolean anonymousUserDataUploadEnabled);
}
