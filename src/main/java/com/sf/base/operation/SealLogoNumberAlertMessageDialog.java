/*
 * Subclass of AlertMessageDialog that adds no members and inherits all its behaviour.
 */
package com.sf.base.operation;

import com.sf.framework.dialog.AlertMessageDialog;

public class SealLogoNumberAlertMessageDialog extends AlertMessageDialog {


}
