/*
 * Keeps a process-wide list of payment result observers, held through weak references so that
 * registering does not keep a listener alive. Every access locks the list itself. notifySuccess
 * and notifyFailed walk the list from the end, drop entries whose referent has been collected and
 * call the matching callback on the others, on the caller's thread.
 */
package com.melvabex.sdk.business.iab;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PayObserverManager {
    /**
     * Duplicates are allowed: registering the same listener twice stores two references, and that
     * listener is then notified twice for each result.
     */
    private static List<WeakReference<PayObserver>> observers = new ArrayList<>();

    public static void registerListener(PayObserver listener) {
        synchronized (observers) {
            if (listener != null) {
                WeakReference<PayObserver> weakReference = new WeakReference<>(listener);
                observers.add(weakReference);
            }
        }
    }

    public static void unRegisterListener(PayObserver listener) {
        synchronized (observers) {
            if (listener != null) {
                // Walking from the last index down lets entries be removed without skipping the
                // one that shifts into the current slot. Cleared references are pruned on the way,
                // and every entry equal to the listener is removed, so a listener registered twice
                // is fully removed.
                for (int i = observers.size() - 1; i >= 0; --i) {
                    WeakReference<PayObserver> weakReference = observers.get(i);
                    PayObserver observer = weakReference == null ? null : weakReference.get();
                    if (observer == null) {
                        observers.remove(i);
                    } else {
                        if (observer.equals(listener)) {
                            observers.remove(weakReference);
                        }
                    }
                }
            }
        }
    }

    public static void notifySuccess(Bundle bundle) {
        synchronized (observers) {
            // Observers are called in reverse order of registration, and each callback runs while
            // the list lock is held.
            for (int i = observers.size() - 1; i >= 0; --i) {
                WeakReference<PayObserver> weakReference = observers.get(i);
                PayObserver observer = weakReference == null ? null : weakReference.get();
                if (observer == null) {
                    observers.remove(i);
                } else {
                    observer.paySuccess(bundle);
                }
            }
        }
    }

    public static void notifyFailed(Bundle bundle) {
        synchronized (observers) {
            for (int i = observers.size() - 1; i >= 0; --i) {
                WeakReference<PayObserver> weakReference = observers.get(i);
                PayObserver observer = weakReference == null ? null : weakReference.get();
                if (observer == null) {
                    observers.remove(i);
                } else {
                    observer.payFail(bundle);
                }
            }
        }
    }

    public interface PayObserver {
        void paySuccess(Bundle bundle);

        void payFail(Bundle bundle);
    }
}
