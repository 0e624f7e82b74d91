/*
 * Runnable that forwards the enabled flag captured at construction to
 * TorsavelSupport.setMiracastEnabled each time it runs.
 */
package com.android.toofifi.ui.activity;

import com.android.torsavel.common.TorsavelSupport;

class DelayedSwitchTask implements Runnable {

   final boolean enabled;
   DelayedSwitchTask(ATVSettingActivity settingActivity, boolean enabled) {
       this.enabled = enabled;
   }

   @Override
   public void run() {
       TorsavelSupport.setMiracastEnabled(this.enabled);
   }

}
