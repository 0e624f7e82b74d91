/*
 * Runnable that the hourly schedule uses to call checkIntervalTime on its manager.
 */
package com.android.torsavel.common;

class UpdateCheckTask implements Runnable {
    final UpdateCheckManager manager;
    UpdateCheckTask(UpdateCheckManager manager) {
        this.manager = manager;
    }
    @Override
    public void run() {
        // Catching every Throwable keeps the fixed-rate schedule alive, because an exception
        // escaping run would cancel all later executions.
        try {
            UpdateCheckManager.checkIntervalTime(manager);
        }catch (Throwable t){}
    }
}
