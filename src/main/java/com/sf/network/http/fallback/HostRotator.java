/*
 * Hands out hosts in random order without repeats until every host has been drawn, then returns
 * null until reset refills it. The constructor copies the list into an array and keeps a list of
 * the indexes not yet drawn. next and reset are synchronized on the rotator and change only that
 * index list; isEmpty reports whether any index remains.
 */
package com.sf.network.http.fallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HOST选择器
 *
 */
public class HostRotator {
    private List<Integer> remainingIndexes = new ArrayList<Integer>();
    private String[] hosts = new String[0];

    public HostRotator(List<String> hostsList) {
        if (hostsList != null && hostsList.size() != 0) {
            this.remainingIndexes = new ArrayList<Integer>();
            int len = hostsList.size();
            this.hosts = new String[len];
            for (int i = 0; i < len; i++) {
                this.remainingIndexes.add(i);
                hosts[i] = hostsList.get(i);
            }
        }

    }

    /**
     * Shuffles the remaining indexes and takes the first; for example, hosts [A,B,C] with
     * remaining [0,1,2] shuffled to [2,0,1] returns C and leaves [0,1].
     */
    public synchronized String next() {
        String result = null;
        if (!this.isEmpty()) {
            Collections.shuffle(this.remainingIndexes);
            if (this.remainingIndexes.size() > 0) {
                Integer v = this.remainingIndexes.get(0);
                // v is an Integer, so remove(Object) deletes that value; a primitive int here
                // would call remove(int index) instead.
                this.remainingIndexes.remove(v);
                result = hosts[v];
            }

        }

        return result;
    }

    public synchronized void reset() {
        if (this.hosts != null && this.hosts.length != 0) {
            int len = this.hosts.length;
            // A rotator that is still full is left as it is; otherwise every index from 0 to len-1
            // is restored.
            if (len != this.remainingIndexes.size()) {
                this.remainingIndexes.clear();
                for (int i = 0; i < len; ++i) {
                    this.remainingIndexes.add(i);
                }
            }

        }

    }

    /**
     * True both for a rotator built from an empty list and for one whose hosts have all been
     * drawn.
     */
    public boolean isEmpty() {
        return this.remainingIndexes == null || this.remainingIndexes.size() == 0;
    }
}
