/*
 * An IntentService that takes the crash text, debug flag and module name packed by start. When
 * debug is set it shows the trace in a long toast on the main thread, then passes the report to
 * CrashMonitorRecorder on the service's worker thread. start returns early when the context is
 * null or the exception or module name is empty.
 */
package com.miui.zeus.monitor.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.zeus.utils.AppGlobals;
import com.miui.zeus.logger.MLog;

public class CrashMonitorService extends IntentService {
    private Handler mainHandler = AppGlobals.getMainHandler();

    public CrashMonitorService() {
        super("CrashMonitorService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before onHandleIntent, because CrashMonitorRecorder reads its context from
        // AppGlobals when it is first created.
        AppGlobals.init(this);
        MLog.i("CrashMonitorService", "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on a worker thread, which satisfies reportException's check
        // that it is not on the main thread.
        final String exception = intent.getStringExtra("exception");
        boolean debug = intent.getBooleanExtra("debug", false);
        if (debug) {
            // Toasts must be shown from the main thread, so the toast is posted to the main
            // handler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CrashMonitorService.this, exception, Toast.LENGTH_LONG).show();
                }
            });
        }
        MLog.e("CrashMonitorService", exception);
        // The debug flag is set on the shared recorder for each intent, so the latest intent's
        // flag decides whether the trace is written to a file.
        CrashMonitorRecorder.getInstance().setDebugOn(debug);
        CrashMonitorRecorder.getInstance().reportException(exception, intent.getStringExtra("moduleName"));

    }

    public static void start(Context context, boolean debug, String exception, String moduleName) {
        if (context == null || TextUtils.isEmpty(exception) || TextUtils.isEmpty(moduleName)) {
            MLog.e("CrashMonitorService", "start error, param is null");
            return;
        }

        Intent intent = new Intent(context, CrashMonitorService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("exception", exception);
        intent.putExtra("debug", debug);
        intent.putExtra("moduleName", moduleName);
        context.startService(intent);
    }
}
