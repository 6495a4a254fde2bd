/*
 * Generic outcome callback used by the bind-alias, bind-tags and start-push request tasks.
 */
package com.sf.network.push2;

public interface ResultCallback<T> {
    public abstract void onSuccess(T ack);
    public abstract void onFailure(int errType, int errCode);
}
