package com.tencent.tinker.lib.tinker;

/**
 * Stand-in for Tencent Tinker's Tinker class (hot-fix engine, can't run here). Present so that
 * the updater's check for the Tinker dependency finds it; it holds nothing.
 */
public class Tinker {
}
