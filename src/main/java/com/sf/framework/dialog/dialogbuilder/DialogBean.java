package com.sf.framework.dialog.dialogbuilder;

import java.io.Serializable;

/**
 * Dialog需要的数据类型，如有相关类型需求可自行定义数据类型，如：{@link SwapNormalInputBean}
 */
public abstract class DialogBean implements Serializable{
}
