/*
 * Contract for deleting exported storage buckets, either all of them or only those past an age.
 */
package com.brivonex.ncl.server.app.services.cleanup;

import java.util.concurrent.TimeUnit;

public interface Cleanup {
	void clearAllExports();
	void clearExports(final long age, final TimeUnit timeUnit);
}
