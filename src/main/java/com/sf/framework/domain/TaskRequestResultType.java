/*
 * Outcome of a task request, each giving an icon resource, a text resource, and a visibility value
 * for a status view.
 */
package com.sf.framework.domain;

import android.view.View;

import com.sf.trtms.enterprise.R;

public enum TaskRequestResultType {
    /**
     * View.GONE hides the status view on success. The other constants use 0, which equals
     * View.VISIBLE.
     */
    Success(0,0,View.GONE),
    Failed(R.drawable.loading_error,R.string.loading_error,0),
    NoData(R.drawable.no_datas,R.string.current_no_data,0),
    Reload(R.drawable.reload,R.string.reload,0),;

    public final int icon;
    public final int description;
    public final int visible;
    TaskRequestResultType(int icon,int description,int visible){
        this.icon = icon;
        this.description = description;
        this.visible = visible;
    }
}
