/*
 * OkHttp interceptor that resends a request while the response is not successful (a status outside
 * 200-299), up to maxRetries extra times, sleeping retryDelayMs on the calling thread between
 * tries. IOExceptions from proceed are not caught and pass to the caller.
 */
package com.sf.gather.report;

import com.sf.gather.log.Logger2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private int retryCount = 0;
    private int maxRetries = 0;
    private long retryDelayMs;

    public RetryInterceptor(int maxRetry, long delay) {
        this.maxRetries = maxRetry;
        this.retryDelayMs = delay;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0;
        Response response = chain.proceed(request);
        // Example: maxRetries 2 allows at most three calls, and the last response is returned even
        // if it still failed.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            try {
                Thread.sleep(retryDelayMs);
            } catch (Exception e) {
                Logger2.errorWithThrowable("Tag.SfGather", null, e);
            }
            Logger2.debug("RetryInterceptor", request.url() + "; num\uff1a" + retryCount);
            // The failed response is closed before the next call so its connection is released.
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }
}
