/*
 * With background set, start makes one single-thread executor, so queued jobs run one at a time in
 * order; otherwise run executes each job inline on the caller.
 */
package org.brivavan.promo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;

/** The promotion service: one background thread that loads the promotions, then notifies, in turn. */
public class ServiceStarter {
	public static ExecutorService service;

	public static synchronized void start(Context context, String pkg, boolean background) {
		// Later calls keep the first executor.
		if (background && service == null) service = Executors.newSingleThreadExecutor();
	}

	/** Runs a job on the service, or here when it isn't started. */
	static synchronized void run(Runnable job) {
		if (service == null) {
			job.run();
		} else {
			service.execute(job);
		}
	}
}
