package com.sf.gather.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.sf.gather.ReportFactory;
import com.sf.gather.db.ReportStore;
import com.sf.gather.log.Logger2;
import com.sf.gather.model.EventBatch;
import com.sf.gather.model.json.JsonEventFactory;
import com.sf.gather.model.prob.ProtoEventFactory;
import com.sf.gather.util.NetworkInfo2;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpReportWorker extends ReportWorker {
    private static final MediaType JSON_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;
    private String url;
    private int failCount;

    private ReportFactory eventFactory;

    public HttpReportWorker(Context context, String appId, ReportStore config, boolean doReport,
                            ReportConfig httpConfig, String url, ReportFactory eventFactory) {
        super(context.getApplicationContext(), appId, config, doReport);
        this.url = url;
        this.eventFactory = eventFactory;
        configureClient(httpConfig);
        NetworkInfo2.registerNetworkReceiver(context.getApplicationContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                looper.removeCallbacks(null);
                // 网络恢复时重新发起上报
                if (NetworkInfo2.isNetworkAvailable(context)) {
                    currentDelay = 1L;
                    startReport();
                }
            }
        });
    }

    private void configureClient(ReportConfig config) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(config.connectTimeoutSec, TimeUnit.SECONDS);
        clientBuilder.readTimeout(config.readTimeoutSec, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(config.writeTimeoutSec, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(new RetryInterceptor(config.maxRetries, config.retryDelayMs));
        configureSsl(clientBuilder, config.verifySsl);
        client = clientBuilder.build();
    }

    private void configureSsl(OkHttpClient.Builder clientBuilder, boolean verifySsl) {
        if (!verifySsl) {
            try {
                // Trusts any certificate and any host
                SSLContext sslContext = SSLContext.getInstance("TLS");
                X509TrustManager trustManager = new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                    }

                    public void checkServerTrusted(X509Certificate[] certs, String authType) {
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                sslContext.init(null, new TrustManager[]{trustManager}, null);

                clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                clientBuilder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return true;
                    }
                });
            } catch (Exception e) {
                Logger2.errorWithThrowable("HttpReportWorker", "isHttpsSafe", e);
            }
        }
    }

    @Override
    public void startReport() {
        if (!started) {
            looper.removeMessages(1);
            started = looper.sendDelayed(1, intervalMs);
        } else {
            if (NetworkInfo2.isNetworkAvailable(context) && currentDelay > 0) {
                looper.removeMessages(1);
                looper.sendDelayed(1, intervalMs);
            }
        }

    }

    @Override
    protected void doReport() {
        if (!inReportWindow() || !NetworkInfo2.isNetworkAvailable(context)) {
            Logger2.debug("HttpReportWorker", "can't report");
            failCount++;
        } else {
            EventBatch oldest = config.loadOldest(appId);
            if (oldest == null) {
                Logger2.debug("HttpReportWorker", "no more data");
                failCount++;
            } else {
                uploadRecord(oldest);
            }
        }

        updateBackoff();
    }

    private void uploadRecord(EventBatch eventBatch) {
        Response response = null;
        boolean sendOk = false;
        try {
            Request request = buildRequest(eventBatch);
            response = client.newCall(request).execute();
            sendOk = response.code() < 500 && response.code() >= 200;

            if (sendOk) {
                failCount = 0;
            } else {
                failCount++;
            }
            // 普通上报。
            if (eventBatch.type == 0) {  // 上报真实数据
                if (sendOk) {
                    config.deleteById(eventBatch.id);
                    if (response.isSuccessful()) {
                        if (listener != null) {
                            listener.onNormalReported(eventBatch.count, eventBatch.fromTime);
                        }
                    } else {
                        if (listener != null) {
                            listener.onAbnormalReported(eventBatch.count, eventBatch.fromTime);
                        }
                    }
                }

                String string = response.body().string();
                Logger2.error("HttpReportWorker", eventBatch.appId + "; code=" + response.code() + "; upload="
                        + (sendOk ? "success" : "failure") + "; response=" + string);
            } else if (eventBatch.type == 1) {
                // 自身统计数据上报：无论结果如何都删除。
                config.deleteById(eventBatch.id);
                String string = response.body().string();
                Logger2.error("HttpReportWorker", eventBatch.appId + "; selfcount code=" + response.code()
                        + "; response=" + string);
            }

        } catch (Exception e) {
            failCount++;
            Logger2.errorWithThrowable("HttpReportWorker", "", e);
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    private void updateBackoff() {
        if (failCount == 0) {
            currentDelay = 0;
        } else {
            Double delay = Math.pow(2, failCount) * 5000;
            currentDelay = Math.min(maxDelayMs, Math.max(0, delay.longValue()));
            failCount = Math.min(failCount, 24);
        }
        Logger2.debug("HttpReportWorker", "appid=" + appId + "; failCount=" + failCount + "; interval="
                + (intervalMs + currentDelay));
    }

    @Override
    protected boolean shouldContinue() {
        return currentDelay < maxDelayMs;
    }

    public Request buildRequest(EventBatch eventBatch) {
        RequestBody body = null;
        if (eventFactory instanceof JsonEventFactory) {
            body = RequestBody.create(JSON_TYPE, eventBatch.body);
            Logger2.debug("HttpReportWorker", "upload size=" + eventBatch.body.length());
        } else {
            byte[] base64 = ProtoEventFactory.decodeBase64(eventBatch.body);
            body = RequestBody.create(JSON_TYPE, base64);
        }
        Request.Builder requestBuilder = new Request.Builder();
        if (!TextUtils.isEmpty(eventBatch.header)) {
            HashMap<String, String> headers = com.alibaba.fastjson.JSON.parseObject(eventBatch.header,
                    new TypeReference<HashMap<String, String>>() {
                    });
            if (headers != null) {
                requestBuilder.headers(Headers.of(headers));
            }
        }
        requestBuilder.url(url).post(body);
        return requestBuilder.build();
    }

}
