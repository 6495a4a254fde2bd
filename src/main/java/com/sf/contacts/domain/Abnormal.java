/*
 * Serializable abnormality record exposing a type code, a description, a photo path and a server
 * path.
 */
package com.sf.contacts.domain;

import java.io.Serializable;

public interface Abnormal extends Serializable {

    int getType();

    String getDescription();

    String getPhotoPath();

    String getServerPath();
}
