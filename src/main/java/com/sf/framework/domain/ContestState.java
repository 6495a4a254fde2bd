/*
 * Picks which of four display states a contest is in, from its status code and the current time
 * compared with its start time and deadline. forContest walks a list holding one instance per
 * state, in the order upcoming, active, running, done, and returns the first whose matches test
 * holds, so that order decides overlapping cases. Each state carries title and text string
 * resources, a color and a visibility flag, plus a numeric code read by isRunning, isDone and
 * isUpcoming. The list sits behind a static weak reference that clearCache drops.
 */
package com.sf.framework.domain;

import com.google.common.collect.Lists;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ContestManagerExt;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public abstract class ContestState {
    
    private final String colorHex;
    private final int titleRes;
    private final int textRes;
    /**
     * Only the active state is built with this set to true.
     */
    private final boolean visible;
    
    /**
     * Weakly held, so the garbage collector may reclaim the list once no caller keeps it; being
     * static, it is shared by every lookup.
     */
    private static WeakReference<List<ContestState>> cachedStates;
    
    private ContestState(final String colorHex, final int titleRes, final int textRes, boolean visible) {
        this.colorHex = colorHex;
        this.titleRes = titleRes;
        this.textRes = textRes;
        this.visible = visible;
    }
    
    /**
     * Builds the four states on every call. If there is no cache, or its list was reclaimed, the
     * new list becomes the cache and is returned. If a cached list is still reachable, that list
     * is returned and the newly filled one is dropped.
     */
    private static List<ContestState> buildStates() {
        List<ContestState> newStates = Lists.newArrayList();
        List<ContestState> states = cachedStates == null ? null : cachedStates.get();
        if (states == null) {
            cachedStates = new WeakReference<List<ContestState>>(newStates);
            states = newStates;
        }
        // Order matters because forContest takes the first match: running can only win once active
        // has been ruled out by status 2.
        newStates.add(new UpcomingState("#bfbfbf", R.string.quote_price, R.string.quote_start_text, false));
        newStates.add(new ActiveState("#568ecf", R.string.quote_price, R.string.quote_end_text, true));
        newStates.add(new RunningState("#568ecf", R.string.re_quote, R.string.quote_end_text, false));
        newStates.add(new DoneState("#bfbfbf", R.string.quote_done, R.string.quote_done, false));
        return states;
    }
    
    /**
     * Returns the first state whose matches holds, or null if none does. Example: status 2 with
     * now between start and deadline fails active on isNotClosed and matches running. Status -1 at
     * any time fails the first three and matches done.
     */
    public static ContestState forContest(final ContestManagerExt contestManager) {
        for (ContestState state : buildStates()) {
            if (state.matches(contestManager)) {
                return state;
            }
        }
        return null;
    }
    
    /**
     * Clears the referent and drops the reference, so the next buildStates stores a fresh list.
     */
    public static void clearCache() {
        if (cachedStates != null) {
            cachedStates.clear();
        }
        cachedStates = null;
    }
    
    public int getTitleRes() {
        return titleRes;
    }
    
    public int getTextRes() {
        return textRes;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    /**
     * The default deadline is the contest deadline; the upcoming state overrides this with the
     * start time.
     */
    public Date getDeadline(final ContestManagerExt contestManager) {
        return contestManager.getContestDeadlineDate();
    }
    
    public abstract boolean matches(final ContestManagerExt contestManager);
    
    /**
     * Codes come from getStateCode: 0 upcoming, 1 active, 2 running, 3 done.
     */
    public boolean isRunning() {
        return getStateCode() == 2;
    }
    
    public boolean isDone() {
        return getStateCode() == 3;
    }
    
    public boolean isUpcoming() {
        return getStateCode() == 0;
    }
    
    protected abstract int getStateCode();
    
    private static boolean isNotClosed(final ContestManagerExt contestManager) {
        return !hasStatusTwo(contestManager);
    }
    
    /**
     * A status above 2, or exactly -1, counts as ended. 0, 1, 2 and negatives other than -1 do
     * not.
     */
    private static boolean isEnded(final ContestManagerExt contestManager) {
        return contestManager.getContestStatus() > 2
                || contestManager.getContestStatus() == -1;
    }
    
    private static boolean isNotEnded(final ContestManagerExt contestManager) {
        return !isEnded(contestManager);
    }
    
    /**
     * True only when the status is exactly 2.
     */
    private static boolean hasStatusTwo(final ContestManagerExt contestManager) {
        return contestManager.getContestStatus() == 2
                && contestManager.getContestStatus() != -1;
    }
    
    /**
     * Compares against DateTimeUtil.nowDate, so the same contest can match a different state on a
     * later call.
     */
    private static boolean isBeforeStart(final ContestManagerExt contestManager) {
        return DateTimeUtil.nowDate().before(contestManager.getContestStartTmDate());
    }
    
    private static boolean isNotBeforeStart(final ContestManagerExt contestManager) {
        return !isBeforeStart(contestManager);
    }
    
    private static boolean isBeforeDeadline(final ContestManagerExt contestManager) {
        return DateTimeUtil.nowDate().before(contestManager.getContestDeadlineDate());
    }
    
    /**
     * The exact deadline instant already counts as past, because before is strict.
     */
    private static boolean isPastDeadline(final ContestManagerExt contestManager) {
        return !isBeforeDeadline(contestManager);
    }
    
    private static class UpcomingState extends ContestState {
        
        private UpcomingState(final String colorHex, final int titleRes, final int textRes, boolean visible) {
            super(colorHex, titleRes, textRes, visible);
        }
        
        @Override
        public Date getDeadline(final ContestManagerExt contestManager) {
            // An upcoming contest reports its start time in place of the deadline.
            return contestManager.getContestStartTmDate();
        }
        
        @Override
        public boolean matches(final ContestManagerExt contestManager) {
            // Not started yet, and the status is not an ending one.
            return isBeforeStart(contestManager)
                    && isNotEnded(contestManager);
        }
        
        @Override
        public int getStateCode() {
            return 0;
        }
    }
    
    private static class ActiveState extends ContestState {
        
        private ActiveState(final String colorHex, final int titleRes, final int textRes, boolean visible) {
            super(colorHex, titleRes, textRes, visible);
        }
        
        @Override
        public boolean matches(final ContestManagerExt contestManager) {
            // Started, deadline not reached, not ended, and the status is anything but 2.
            return isNotBeforeStart(contestManager)
                    && isBeforeDeadline(contestManager)
                    && isNotEnded(contestManager)
                    && isNotClosed(contestManager);
        }
        
        @Override
        public int getStateCode() {
            return 1;
        }
    }
    
    private static class RunningState extends ContestState {
        
        private RunningState(final String colorHex, final int titleRes, final int textRes, boolean visible) {
            super(colorHex, titleRes, textRes, visible);
        }
        
        @Override
        public boolean matches(final ContestManagerExt contestManager) {
            // Same time window as the active state, but requires status 2.
            return isNotBeforeStart(contestManager)
                    && isBeforeDeadline(contestManager)
                    && isNotEnded(contestManager)
                    && hasStatusTwo(contestManager);
        }
        
        @Override
        public int getStateCode() {
            return 2;
        }
    }
    
    private static class DoneState extends ContestState {
        
        private DoneState(final String colorHex, final int titleRes, final int textRes, boolean visible) {
            super(colorHex, titleRes, textRes, visible);
        }
        
        @Override
        public boolean matches(final ContestManagerExt contestManager) {
            // Either an ending status or a reached deadline is enough, whatever the start time.
            return isEnded(contestManager)
                    || isPastDeadline(contestManager);
        }
        
        @Override
        public int getStateCode() {
            return 3;
        }
        
    }
    
}
