/*
 * Provides one shared gate that lets a calling thread wait until another thread signals;
 * PayProvider uses it to pause call() until a payment step finishes.
 */
package com.melvabex.ggpay;

import android.os.ConditionVariable;

public class ConditionVariableManager {
    private static ConditionVariableManager conditionVariableManager;
    private ConditionVariable conditionVariable = new ConditionVariable(false);

    public static ConditionVariableManager getInstance() {
        if (conditionVariableManager == null) {
            synchronized (ConditionVariableManager.class) {
                if (conditionVariableManager == null) {
                    conditionVariableManager = new ConditionVariableManager();
                }
            }
        }
        return conditionVariableManager;
    }

    public void open() {
        if (conditionVariable != null) {
            conditionVariable.open();
        }
    }

    /**
     * Closes the gate before waiting so that a signal left over from an earlier payment does not
     * let this wait pass at once. It then waits with no timeout until the next open().
     */
    public void block() {
        if (conditionVariable != null) {
            conditionVariable.close();
            conditionVariable.block();
        }
    }

}
