/*
 * Stand-in for React Native's UIImplementationProvider, handed to the ReactInstanceManagerBuilder;
 * the stand-in runtime lays out no JS views, so it has no members.
 */
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
