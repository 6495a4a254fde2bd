package com.sf.carrier.vehicle;

import android.content.Context;

/**
 * A base presenter for assignment.
 */
public abstract class AssignmentPresenter<V extends AssignmentPresenter.BaseParam> {
    /**
     * view holds the query parameters, not a widget. Subclasses read their filters from it.
     */
    protected Context context;
    protected V view;
    protected ResultListener.EmptyResultListener listener;
    /**
     * load never changes busy, so callers must set and clear it around a query.
     */
    protected boolean busy;

    public AssignmentPresenter(Context context, V view, ResultListener.EmptyResultListener listener) {
        this.context = context;
        this.view = view;
        this.listener = listener;
    }

    public abstract void showMessage(String value);

    /**
     * Passes page to doLoad unchanged, with no range check.
     */
    public void load(int page) {
        doLoad(page);
    }

    protected abstract void doLoad(int page);



    /**
     * Getter for busy.
     *
     * @return {@link #busy}
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * Setter for busy.
     *
     * @param isBusy Indicated that query status, true if busy on query otherwise false.
     */
    public void setBusy(boolean isBusy) {
        this.busy = isBusy;
    }

    public static abstract class BaseParam {
        private String code;

        public BaseParam(String code) {
            this.code = code;
        }

        /**
         * Getter for code.
         *
         * @return {@link #code}
         */
        public String getCode() {
            return code;
        }

        /**
         * Setter for code.
         *
         * @param value Value will to set
         */
        public void setCode(String value) {
            this.code = value;
        }
    }
}
