// Stand-in for the TV platform's StatusLightSettings (vendor framework android.lamy, not on this host): state kept in memory.
package android.lamy.display.light;

public class StatusLightSettings {
    public StatusLightSettings() {
    }

    public Object on;

    public Object color;

    public Object brightness;

    public Object blinkEnable;

    public Object blinkontime;

    public Object blinkofftime;
}
