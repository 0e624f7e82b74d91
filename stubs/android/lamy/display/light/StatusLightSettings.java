// Stand-in for the TV platform's StatusLightSettings (vendor framework android.lamy, not on this host): a plain value bean.
package android.lamy.display.light;

public class StatusLightSettings {
    public boolean on;
    public long color;
    public int brightness;
    public boolean blinkEnable;
    public int blinkontime;
    public int blinkofftime;

    public StatusLightSettings() {
    }
}
