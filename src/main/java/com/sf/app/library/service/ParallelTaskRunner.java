/*
 * Loads a batch with loadItems and processes each item on a static three-thread pool shared by all
 * runners. A compare-and-set flag stops a runner from starting a new batch while the previous one
 * is still running. A pending counter set to the item count is decremented after each processItem
 * call. onItemFinished clears the flag when the counter reaches zero, and it is also called with 0
 * when nothing was loaded.
 */
package com.sf.app.library.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ParallelTaskRunner<T> {
	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	private AtomicBoolean running = new AtomicBoolean(false);
	private AtomicInteger pendingCount = new AtomicInteger(0);
	private List<T> items = Collections.emptyList();

	private boolean tryStart() {
		return this.running.compareAndSet(false, true);
	}

	private void resetPendingCount(int count) {
		this.pendingCount = new AtomicInteger(count);
	}

	public final void runAll() {
		if (tryStart()) {
			if (this.items != null && !this.items.isEmpty()) {
				this.items = new ArrayList<T>();
			}

			this.items = loadItems();
			if (items == null || items.isEmpty()) {
				onItemFinished(0);
				return;
			}

			resetPendingCount(items.size());
			for (final T item : items) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						processItem(item);
						onItemFinished(pendingCount.decrementAndGet());
					}
				});
			}
		}
	}

	/**
	 * Overrides must call super, or the running flag is never cleared and later runAll calls do
	 * nothing.
	 */
	public void onItemFinished(int remained) {
		if (remained <= 0) {
			running.set(false);
		}
	}

	public abstract void processItem(T item);

	public abstract List<T> loadItems();
}
