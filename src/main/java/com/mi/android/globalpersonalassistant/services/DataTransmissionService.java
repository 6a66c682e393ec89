/*
 * Bound service through which other apps report and delete structured assist content kept in
 * AssistantContentStorage. onBind hands out the binder only when isValid accepts the bind intent.
 * That check applies a per-package rate limit, then a signature and timestamp check through the
 * hybrid SecurityManager, retried with secondary extras. Each binder method forwards to a private
 * method that resolves the caller's process name from Binder.getCallingPid and acts only when it
 * matches the package named in the request.
 */
package com.mi.android.globalpersonalassistant.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MiuiSettings;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.hybrid.Config;
import com.mi.android.globalpersonalassistant.hybrid.Feature;
import com.mi.android.globalpersonalassistant.hybrid.Permission;
import com.mi.android.globalpersonalassistant.hybrid.Security;
import com.mi.android.globalpersonalassistant.provider.AssistantContentStorage;
import com.mi.android.globalpersonalassistant.util.Util;

import java.util.HashMap;
import java.util.Map;

import miui.assistant.assist.AssistContent;
import miui.assistant.index.IDataTransmissionService;

public class DataTransmissionService extends Service {
    private static final String SIGN = "signature";
    private static final String TIMESTAMP = "timestamp";
    private static final String PACKAGE = "package";
    private static final String CONTENT = "content";
    private static final String TAG = "DataTransmissionService";
    private static final String TESTSTR = "1";

    /**
     * Rate-limit window of 60,000 ms, with at most 60 accepted binds per package inside one
     * window.
     */
    private static final int BIND_TIME=1000*60;
    private static final int BIND_MAX=60;

    private DataTransmissionServiceBinder mDataTransmissionServiceBinder = new DataTransmissionServiceBinder();
    private com.mi.android.globalpersonalassistant.hybrid.SecurityManager mSecurityManager;

    /**
     * Per-package bind counts for the current window, whose start is timeStmap; its initial 0
     * makes the first call open a window.
     */
    private Map<String ,Integer> packageCount=new HashMap<>();
    private long timeStmap=0;

    public DataTransmissionService() {
    }

    @Override
    public void onCreate() {
      mSecurityManager=new com.mi.android.globalpersonalassistant.hybrid.SecurityManager(this);
    }
    private boolean isValid(Intent intent){
        boolean result=false;
        try {
            // limit each package to BIND_MAX binds per BIND_TIME window
            if(timeStmap+BIND_TIME<System.currentTimeMillis()){
                // All counts reset together once 60 s have passed since the window started, not
                // per package.
                packageCount.clear();
                timeStmap=System.currentTimeMillis();
            }

            // Missing extras throw here and are caught below, so the bind is refused.
            String pkg=intent.getExtras().getString(PACKAGE);
            int count=1;
            if(packageCount.containsKey(pkg)){
                count=1+packageCount.get(pkg);
            }
            // For example, a package with 60 counted binds gets count 61 and is refused without
            // updating the map, so it stays refused until the window resets.
            if(count>BIND_MAX){
                return false;
            }else{
                packageCount.put(pkg,count);
            }
            String signature=intent.getExtras().getString(SIGN);
            String content = intent.getExtras().getString(CONTENT);
            // getLong yields 0 when the extra is absent.
            Long timeStamp = intent.getExtras().getLong(TIMESTAMP);
            // The caller's values are wrapped into a hybrid Config with one feature named after
            // the content and a wildcard permission before the security check.
            Config config= new Config();
            Security security=new Security();
            security.setSignature(signature);
            security.setTimestamp(timeStamp);
            config.setVendor(pkg);
            config.setSecurity(security);
            config.setContent(content);
            Feature feature=new Feature();
            feature.setName(content);
            config.addFeature(feature);
            Permission permission=new Permission();
            permission.setUri("*");
            config.addPermission(permission);
            if(mSecurityManager==null){
                mSecurityManager=new com.mi.android.globalpersonalassistant.hybrid.SecurityManager(this);
            }
            // The signature is checked only when the config is not expired; otherwise result stays
            // false.
            if(!mSecurityManager.isExpired(config)){
                result=mSecurityManager.isValidSignature();
            }
            // fall back to the secondary signature and timestamp
            if(!result){
                // The secondary keys are SIGN + TESTSTR and TIMESTAMP + TESTSTR, that is
                // "signature1" and "timestamp1".
                signature=intent.getExtras().getString(SIGN+TESTSTR);
                timeStamp = intent.getExtras().getLong(TIMESTAMP+TESTSTR);
                security.setSignature(signature);
                security.setTimestamp(timeStamp);
                config.setSecurity(security);
                if(!mSecurityManager.isExpired(config)){
                    result=mSecurityManager.isValidSignature();
                }
            }
        }catch (Exception e){
            // Any exception, such as null extras, is logged and leaves result false.
            PALog.e(TAG,e.getMessage());
        }
        return  result;

    }
    @Override
    public IBinder onBind(Intent intent) {
        if(isValid(intent)){
            return mDataTransmissionServiceBinder;
        }
        // Returning null refuses the bind, so the client receives no binder.
        return null;
    }



    private void reportAssistData(AssistContent content) {
        // The open_personal_assistant setting counts as on when unset; when it is off, reports are
        // dropped.
        final boolean enable = MiuiSettings.System.getBoolean(getContentResolver(), "open_personal_assistant", true);
        if (!enable) return;
        // Called on the incoming binder call's thread, so getCallingPid identifies the client
        // process.
        String processName = Util.getProcessName(DataTransmissionService.this, Binder.getCallingPid());

        if (content != null) {
            String data = content.getStructuredData();
            String pkg = content.getExtras().getString("package");
            String uniqueID = content.getExtras().getString("unique_id");
            String groupID = content.getExtras().getString("group_id");
            long timeStamp = content.getExtras().getLong("timestamp");
            // Stores only non-empty data whose claimed package equals the calling process name, so
            // a client writes only under its own package.
            if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(processName) && pkg.equals(processName)) {
                AssistantContentStorage.getInstance(DataTransmissionService.this).insert(pkg, uniqueID, groupID, timeStamp, data);
            }
        }
    }

    private void delAssistData(String pkg,String uniqueID){
        String processName = Util.getProcessName(DataTransmissionService.this, Binder.getCallingPid());
        // Uses the same caller check as reporting, and deletes one item only when both keys are
        // non-empty.
        if(!TextUtils.isEmpty(pkg)&&!TextUtils.isEmpty(uniqueID)&&pkg.equals(processName)){
            AssistantContentStorage.getInstance(DataTransmissionService.this).del(pkg,uniqueID);
        }
    }
    private void delAllAssistData(String pkg){
        String processName = Util.getProcessName(DataTransmissionService.this, Binder.getCallingPid());
        if(!TextUtils.isEmpty(pkg)&&pkg.equals(processName)){
            AssistantContentStorage.getInstance(DataTransmissionService.this).delAll(pkg);
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, not onBind, when clients bind again after
        // all have unbound.
        return true;
    }

    /**
     * AIDL stub whose calls delegate to the outer methods on the binder thread, where the caller's
     * identity is still available.
     */
    private class DataTransmissionServiceBinder extends IDataTransmissionService.Stub{
        public DataTransmissionService getService(){return DataTransmissionService.this;}
        @Override
        public void reportAssistData(AssistContent content) {
            DataTransmissionService.this.reportAssistData(content);
        }

        @Override
        public void delAssistData(String pkg, String uniqueID) {
            DataTransmissionService.this.delAssistData(pkg,uniqueID);
        }

        @Override
        public void delAllAssistData(String pkg) {
            DataTransmissionService.this.delAllAssistData(pkg);
        }
    }
}
