/*
 * A one-method sending contract. UploadTask deletes a batch only after upload returns true.
 */
package com.sf.appupdater.stat;

public interface Uploader<E> {
    boolean upload(E data);
}
