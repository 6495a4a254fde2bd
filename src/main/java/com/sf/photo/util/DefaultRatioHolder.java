/*
 * Shared 4:3 aspect ratio constant for implementing types.
 */
package com.sf.photo.util;

import com.sf.photo.view.AspectRatio;

public interface DefaultRatioHolder {
    AspectRatio DEFAULT_RATIO = AspectRatio.of(4, 3);
}
