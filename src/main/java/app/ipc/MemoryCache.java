package app.ipc;

import androidx.collection.LruCache;

public abstract class MemoryCache extends LruCache {
	protected MemoryCache() {
		super(0);
	}
}
