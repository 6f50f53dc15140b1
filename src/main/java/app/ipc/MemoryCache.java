package app.ipc;

import androidx.collection.LruCache;

public abstract class MemoryCache extends LruCache {
	protected MemoryCache() {
		// LruCache needs a positive maximum; by default each entry counts 1, so this keeps 20.
		super(20);
	}
}
