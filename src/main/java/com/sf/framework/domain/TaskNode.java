/*
 * Node of a selectable tree. Each node has a level, a list of child nodes, a selected flag, and a
 * callback run on demand through runCallback.
 */
package com.sf.framework.domain;

import com.google.common.collect.Lists;

import java.util.List;

public class TaskNode {
    private List<TaskNode> children;
    private String title;
    private int level;
    private boolean selected;
    private Callback callback;

    /**
     * Shared do-nothing callback, used when no callback is supplied.
     */
    public static final Callback NOOP = new Callback() {
        @Override
        public void call() {
        }
    };

    public TaskNode(int level) {
        this.level = level;
        this.children = Lists.newArrayList();
        this.callback = NOOP;
    }

    /**
     * The callback is stored as given and must not be null, because runCallback calls it without a
     * check.
     */
    public TaskNode(int level, Callback callback) {
        this.level = level;
        this.callback = callback;
        this.children = Lists.newArrayList();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns the live list, so callers add or remove children through it.
     */
    public List<TaskNode> getChildren() {
        return children;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void runCallback() {
        callback.call();
    }

    public static interface Callback {
        void call();
    }

    /**
     * Resets only direct children; grandchildren keep their flags.
     */
    public void clearChildSelection() {
        for (TaskNode node : children) {
            if (node.selected) {
                node.selected = false;
            }
        }
    }

}
