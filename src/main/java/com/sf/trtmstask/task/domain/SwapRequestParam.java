package com.sf.trtmstask.task.domain;

/**
 * Common base of the swap-vehicle request parameters (normal, abnormal, external).
 */
public class SwapRequestParam {
}
