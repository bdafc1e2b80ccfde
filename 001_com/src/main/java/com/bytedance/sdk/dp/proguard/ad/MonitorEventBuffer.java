/*
 * Buffers three kinds of monitoring events (service, common log and API) in separate bounded FIFO
 * queues, then forwards them to an SDKMonitor in one background pass. The add methods can run on
 * any thread because each queue is guarded by its own lock. flush posts a task to
 * AsyncEventManager. For each queue in turn, that task copies and clears the queue under its lock,
 * then reports the copy: service events first, then log events, then API events.
 */
package com.bytedance.sdk.dp.proguard.ad;

import android.text.TextUtils;

import com.bytedance.framwork.core.apm.SDKMonitor;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.events.AsyncEventManager;

import java.util.LinkedList;

public class MonitorEventBuffer {

    /**
     * Each queue is also the lock that guards it in the add methods and in flush.
     */
    private final LinkedList<ServiceEvent> serviceEvents = new LinkedList<>();
    private final LinkedList<CommonLogEvent> commonLogEvents = new LinkedList<>();
    private final LinkedList<ApiEvent> apiEvents = new LinkedList<>();
    /**
     * Per-queue cap. The oldest entry is polled only when the size already exceeds this before
     * adding, so a queue peaks at 201: at 200 nothing is dropped and the add makes 201; at 201 one
     * entry is dropped and the add restores 201.
     */
    private int maxSize = 200;
    /**
     * Set by the first flush and never cleared in this class, so events added afterwards stay
     * buffered, still trimmed by the cap.
     */
    private boolean flushing;

    public void addServiceEvent(ServiceEvent serviceEvent) {
        if (serviceEvent == null) {
            return;
        }
        synchronized (serviceEvents) {
            if (serviceEvents.size() > maxSize) {
                serviceEvents.poll();
            }
            serviceEvents.add(serviceEvent);
        }
    }

    public void addCommonLogEvent(CommonLogEvent commonLogEvent) {
        if (commonLogEvent == null) {
            return;
        }
        synchronized (commonLogEvents) {
            if (commonLogEvents.size() > maxSize) {
                commonLogEvents.poll();
            }
            commonLogEvents.add(commonLogEvent);
        }
    }

    public void addApiEvent(ApiEvent apiEvent) {
        if (apiEvent == null) {
            return;
        }
        synchronized (apiEvents) {
            if (apiEvents.size() > maxSize) {
                apiEvents.poll();
            }
            apiEvents.add(apiEvent);
        }
    }

    // Drains all buffered events to the monitor on a background thread; runs only once.
    public void flush(SDKMonitor monitor) {
        if (flushing) {
            return;
        }
        flushing = true;
        AsyncEventManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any Throwable ends the whole pass silently, and events left in the copies are
                // not put back, since the queues were already cleared.
                try {
                    LinkedList<ServiceEvent> serviceEvents2;
                    // The queue is copied and cleared while the lock is held, so the monitor calls
                    // below run without the lock and concurrent adds are not blocked during
                    // reporting.
                    synchronized (serviceEvents) {
                        serviceEvents2 = new LinkedList<>(serviceEvents);
                        serviceEvents.clear();
                    }
                    for (Object item : serviceEvents2) {
                        ServiceEvent serviceEvent = (ServiceEvent) ZeusTransformUtils.preCheckCast(item,
                                ServiceEvent.class, "com.byted.dpsdklivex");
                        reportServiceEvent(monitor, serviceEvent);
                    }
                    LinkedList<CommonLogEvent> commonLogEvents2;
                    synchronized (commonLogEvents) {
                        commonLogEvents2 = new LinkedList<>(commonLogEvents);
                        commonLogEvents.clear();
                    }
                    for (Object item : commonLogEvents2) {
                        CommonLogEvent commonLogEvent = (CommonLogEvent) ZeusTransformUtils.preCheckCast(item,
                                CommonLogEvent.class, "com.byted.dpsdklivex");
                        reportCommonLogEvent(monitor, commonLogEvent);
                    }
                    LinkedList<ApiEvent> apiEvents2;
                    synchronized (apiEvents) {
                        apiEvents2 = new LinkedList<>(apiEvents);
                        apiEvents.clear();
                    }
                    for (Object item : apiEvents2) {
                        ApiEvent apiEvent = (ApiEvent) ZeusTransformUtils.preCheckCast(item,
                                ApiEvent.class, "com.byted.dpsdklivex");
                        reportApiEvent(monitor, apiEvent);
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }
        });
    }

    private void reportServiceEvent(SDKMonitor monitor, ServiceEvent serviceEvent) {
        // Service events without a name are skipped, not reported.
        if (serviceEvent == null || TextUtils.isEmpty(serviceEvent.serviceName)) {
            return;
        }
        monitor.monitorService(serviceEvent.serviceName, serviceEvent.status, serviceEvent.duration,
                serviceEvent.category, serviceEvent.metric, serviceEvent.extraLog, serviceEvent.filter);
    }

    private void reportCommonLogEvent(SDKMonitor monitor, CommonLogEvent commonLogEvent) {
        if (commonLogEvent == null) {
            return;
        }
        monitor.monitorCommonLogInternal(commonLogEvent.name, commonLogEvent.params, commonLogEvent.timestamp);
    }

    private void reportApiEvent(SDKMonitor monitor, ApiEvent apiEvent) {
        // Only the types api_error and api_all are routed, to monitorApiError and monitorSLA
        // respectively, with the same arguments; events with no type or any other type are
        // dropped.
        if (apiEvent == null || TextUtils.isEmpty(apiEvent.type)) {
            return;
        }
        if (apiEvent.type.equals("api_error")) {
            monitor.monitorApiError(apiEvent.duration, apiEvent.sendTime, apiEvent.url, apiEvent.ip, apiEvent.traceCode,
                    apiEvent.status, apiEvent.extJson);
        } else if (apiEvent.type.equals("api_all")) {
            monitor.monitorSLA(apiEvent.duration, apiEvent.sendTime, apiEvent.url, apiEvent.ip, apiEvent.traceCode, apiEvent.status, apiEvent.extJson);
        }
    }
}
