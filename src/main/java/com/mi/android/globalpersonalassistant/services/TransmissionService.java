/*
 * Exposes a binder whose single call forwards query arguments to TransmissionProxy.
 */
package com.mi.android.globalpersonalassistant.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mi.android.globalpersonalassistant.provider.TransmissionProxy;

import miui.assistant.provider.ITransmissionService;

public class TransmissionService extends Service {

     private ITransmissionService.Stub mBinder = new ITransmissionService.Stub() {

        @Override
        public void invokeService(String[] projection, String selection,
                                  String[] selectionArgs, String sortOrder) {

            // The AIDL method returns void, so nothing from the query is passed back to the
            // caller.
            TransmissionProxy.getInstance(TransmissionService.this).query(
                    projection, selection, selectionArgs, sortOrder);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
