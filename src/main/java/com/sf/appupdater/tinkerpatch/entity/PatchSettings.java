/*
 * Process-kill and update-check timings, all in milliseconds. Each of the four timing getters
 * replaces a value of zero or below with a default and stores it back in the field, so even a
 * fresh or partly loaded object never yields a non-positive interval. PatchSettingsStore saves
 * whatever the getters return.
 */
package com.sf.appupdater.tinkerpatch.entity;

import com.sf.appupdater.tinkerpatch.config.PatchDefaults;

public class PatchSettings {

    /**
     * 杀死进程心跳周期
     */
    private long killHeartbeatInterval;

    /**
     * Held as one string with no parsing and no default, so it may be null or empty.
     */
    private String killMainActivityList;

    /**
     * Defaults to one minute (60,000 ms) when not positive; this default is a literal in the
     * getter, not a PatchDefaults entry.
     */
    private long killMainWaitTime;

    private long killOtherWaitTime;

    /**
     * 更新检查心跳周期
     */
    private long updateCheckHeartbeatInterval;

    public long getKillHeartbeatInterval() {
        // Lazy default: a stored 0 becomes 360,000 ms (6 minutes) and stays in the field for later
        // calls.
        if(this.killHeartbeatInterval<=0){
            this.killHeartbeatInterval= PatchDefaults.defaultKillHeartbeatInterval;
        }
        return killHeartbeatInterval;
    }

    public void setKillHeartbeatInterval(long killHeartbeatInterval) {
        this.killHeartbeatInterval = killHeartbeatInterval;
    }

    public long getKillMainWaitTime() {
        if(this.killMainWaitTime<=0){
            this.killMainWaitTime=1*60*1000;
        }
        return killMainWaitTime;
    }

    public void setKillMainWaitTime(long killMainWaitTime) {
        this.killMainWaitTime = killMainWaitTime;
    }

    public long getUpdateCheckHeartbeatInterval() {
        if(this.updateCheckHeartbeatInterval<=0){
            this.updateCheckHeartbeatInterval= PatchDefaults.defaultUpdateCheckHeartbeatInterval;
        }
        return updateCheckHeartbeatInterval;
    }

    public void setUpdateCheckHeartbeatInterval(long updateCheckHeartbeatInterval) {
        this.updateCheckHeartbeatInterval = updateCheckHeartbeatInterval;
    }

    public long getKillOtherWaitTime() {
        if(killOtherWaitTime<=0){
            this.killOtherWaitTime= PatchDefaults.defaultKillOtherWaitTime;
        }
        return killOtherWaitTime;
    }

    public void setKillOtherWaitTime(long killOtherWaitTime) {
        this.killOtherWaitTime = killOtherWaitTime;
    }

    public String getKillMainActivityList() {
        return killMainActivityList;
    }

    public void setKillMainActivityList(String killMainActivityList) {
        this.killMainActivityList = killMainActivityList;
    }
}
