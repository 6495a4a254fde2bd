/*
 * Keeps response bodies in memory, keyed by URL. A caller opens a CacheWriter, writes the body,
 * closes it and commits it. A later read gets a fresh stream over a copy of the bytes, but only
 * when its long key matches the one given at open. All callers share one map through the single
 * instance.
 */
package com.sf.network.http.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory response bodies, keyed by URL and the long key the engine passes with it.
 */
public class ResponseCache {
    private static final ResponseCache INSTANCE = new ResponseCache();

    public int hitCount;
    public int missCount;

    private final Map<String, CacheWriter> entries = new ConcurrentHashMap<>();

    public static ResponseCache getInstance() {
        return INSTANCE;
    }

    public CacheEntry get(String url, long key) {
        CacheWriter stored = entries.get(url);
        // A key mismatch returns null but leaves the entry in place; toByteArray copies the bytes,
        // so each CacheEntry reads from its own position.
        return stored != null && stored.key == key ? new CacheEntry(stored.toByteArray()) : null;
    }

    public void remove(String url) {
        entries.remove(url);
    }

    public void release(CacheEntry entry) {
    }

    public CacheWriter openWriter(String url, long key) {
        return new CacheWriter(url, key);
    }

    /**
     * Stores what the writer holds, when it was closed after a complete body.
     */
    public void commit(CacheWriter writer) {
        // A writer that was never closed is dropped; a committed one replaces any earlier entry
        // for that URL, whatever its key.
        if (writer != null && writer.closed) {
            entries.put(writer.url, writer);
        }
    }

    public static class CacheEntry {
        private final ByteArrayInputStream in;

        CacheEntry(byte[] data) {
            in = new ByteArrayInputStream(data);
        }

        public int read(byte[] buffer) {
            // Returns -1 once all bytes have been read, as ByteArrayInputStream does.
            return in.read(buffer, 0, buffer.length);
        }
    }

    public static class CacheWriter extends ByteArrayOutputStream {
        private final String url;
        private final long key;
        private boolean closed;

        CacheWriter(String url, long key) {
            this.url = url;
            this.key = key;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
