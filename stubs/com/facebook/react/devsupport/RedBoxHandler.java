/*
 * Stand-in for React Native's RedBoxHandler (developer error screen hook); the stand-in runtime shows
 * no red box, so it has no members.
 */
package com.facebook.react.devsupport;

public interface RedBoxHandler {
}
