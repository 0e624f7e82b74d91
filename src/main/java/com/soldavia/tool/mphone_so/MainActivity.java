/*
 * On creation, shows the main layout, initializes the native GPIO library, then writes level 1 to
 * GPIO 105 and 146 with function 0.
 */
package com.soldavia.tool.mphone_so;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MphoneGpio.ntimes_gpio_init();
        MphoneGpio.ntimes_writegpio(0,105,1);
        MphoneGpio.ntimes_writegpio(0,146,1);
    }
}
