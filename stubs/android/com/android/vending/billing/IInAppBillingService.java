/*
 * Stand-in for Google Play's in-app billing service interface (IInAppBillingService AIDL): only the
 * members the shop calls. No store is reachable, so the service it hands out always answers
 * "billing unavailable" (response code 3) and no product can be bought.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int BILLING_UNAVAILABLE = 3;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(IInAppBillingService.class.getName());
            if (local instanceof IInAppBillingService) return (IInAppBillingService) local;
            return new Stub() {
                @Override
                public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                    return answer;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
