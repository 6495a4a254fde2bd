/*
 * Holds HTTP reporting settings: timeouts in seconds, SSL checking, and retry count and delay.
 */
package com.sf.gather.report;

public class ReportConfig {
    public long connectTimeoutSec = 60;
    public long readTimeoutSec = 60;
    public long writeTimeoutSec = 60;
    public boolean verifySsl = true;
    public int maxRetries = 2;
    public long retryDelayMs = 5000;
}
