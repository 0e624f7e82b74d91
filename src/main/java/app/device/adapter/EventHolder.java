/*
 * A mutable carrier that a caller fills and posts through EventDispatcher, which later passes it
 * back to the Listener stored in it. Until set, width is 15, code is -1, the other numbers are 0
 * and the strings, payload and listener are null.
 */
package app.device.adapter;

public class EventHolder {
    /**
     * Receives the worker's what value together with the event that was posted.
     */
    public interface Listener {
        void onEvent(int what, EventHolder event);
    }

    private String name;
    private String label;
    private int level;
    private int size;
    private int width = 15;
    private int index;
    /**
     * Stays -1 until setCode is called, unlike the other int fields, which start at 0.
     */
    private int code = -1;
    private Object payload;
    private Listener listener;

    public void setSize(int size) {
        this.size = size;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public int getWidth() {
        return width;
    }

    public Listener getListener() {
        return listener;
    }

    public String getLabel() {
        return label;
    }

    public int getSize() {
        return size;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIndex() {
        return index;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Object getPayload() {
        return payload;
    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
