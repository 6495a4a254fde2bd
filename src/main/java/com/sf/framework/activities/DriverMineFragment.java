/*
 * Driver variant of MineFragment that adds nothing to the inherited behavior.
 */
package com.sf.framework.activities;

public class DriverMineFragment extends MineFragment {
}
