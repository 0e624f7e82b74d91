/*
 * Runs a floating system-overlay window that lists permission requests, each with its own
 * countdown that ends the request with code 4 when it runs out. addRequest and removeRequest post
 * work to a Handler, so the timers map and the pending list are changed on the thread that built
 * the window. The adapter shares the same pending list and reports button presses back through
 * onEvent. onEvent removes the item and forwards the event to the outer listener. After each
 * change refreshWindow resizes and repositions the window, or hides it when nothing is pending.
 */
package app.device.adapter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.quatetor.api.common.UserConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermitWindow implements EventHolder.Listener
{
    /**
     * Drives one request's remaining seconds; it is created per item by startTimer and stored
     * under the item's name.
     */
    class PermitCountdown extends CountDownTimer
    {
        private final EventHolder item;

        public PermitCountdown(EventHolder item, long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            this.item = item;
        }

        @Override
        public void onFinish()
        {
            // On expiry the item is removed first and then reported with code 4.
            dismissItem(this.item);
            listener.onEvent(4, this.item);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Truncating division stores whole seconds in the item's width, for example 29800 ms
            // gives 29.
            int second = (int)(millisUntilFinished / 1000L);
            item.setWidth(second);
            // The row is redrawn only if the item has a stored position other than -1.
            if (item.getCode() != -1)
                adapter.refreshItemButton(item, listView);
        }
    }

    private final EventHolder.Listener listener;
    private final Context context;
    /**
     * Created without an explicit Looper, so posted work runs on the looper of the constructing
     * thread.
     */
    private final Handler handler = new Handler();
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private RelativeLayout rootLayout;
    private ListView listView;
    private PermitListAdapter adapter;

    private int screenWidth;
    private int maxHeight;

    private final int dividerHeight;
    private int itemHeight;

    /**
     * The same list instance the adapter reads, so changes here must be followed by
     * notifyDataSetChanged.
     */
    private List<EventHolder> pending = new ArrayList<>();
    /**
     * One timer per request name; the presence of a key marks a request as active.
     */
    private Map<String,CountDownTimer> timers = new ConcurrentHashMap<>();

    public PermitWindow(Context context, EventHolder.Listener listener)
    {
        this.context = context;
        this.screenWidth = UserConfig.getPlatformWidth();
        // The usable height is the platform height minus 20; the window never grows past it.
        this.maxHeight = UserConfig.getPlatformHeight() - 20;
        this.listener = listener;
        this.dividerHeight = (int)context.getResources().getDimension(DimenIds.permit_list_divider_height);
        this.itemHeight = (int)context.getResources().getDimension(DimenIds.permit_list_item_height);
        this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);

        this.layoutParams = new WindowManager.LayoutParams();
        // Overlay window type: TYPE_APPLICATION_OVERLAY from Android O onward and
        // TYPE_SYSTEM_ALERT on earlier versions.
        int layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        this.layoutParams.type = layoutFlag;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        this.layoutParams.width = (int)this.context.getResources().getDimension(DimenIds.permit_list_item_width);
        // When getScreenWidth() is not -1, the gravity, the width and the row height come from
        // EventDispatcher instead, and refreshWindow leaves x and y unchanged.
        if (EventDispatcher.getScreenWidth() != -1)
        {
            this.layoutParams.gravity = EventDispatcher.getTimeout();
            this.layoutParams.width = EventDispatcher.getScreenHeight();
            this.itemHeight = EventDispatcher.getQuality();
        }


        this.inflater = LayoutInflater.from(this.context);
        this.rootLayout = ((RelativeLayout)this.inflater.inflate(LayoutRes.permit_window_listview, null));
        this.listView = ((ListView)this.rootLayout.findViewById(ViewIds.permission_listview));

        // The view is added once here and starts hidden; refreshWindow later only updates its
        // layout and visibility.
        this.windowManager.addView(this.rootLayout, this.layoutParams);
        this.rootLayout.setVisibility(View.GONE);

        this.adapter = new PermitListAdapter(this.context, this.pending, this);
        this.listView.setAdapter(adapter);
    }

    private void dismissItem(EventHolder item)
    {
        boolean ret = false;
        String key = item.getName();
        // Only a request that still has a timer is removed from the list, so dismissing an item
        // twice does nothing the second time.
        CountDownTimer timer = timers.remove(key);
        if (timer != null) {
            timer.cancel();
            ret = true;
        }
        if (ret) {
            Iterator<EventHolder> iterator = pending.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getName().equals(item.getName())) {
                    iterator.remove();
                    break;
                }
            }
            refreshWindow();
        }
    }

    static void startTimer(PermitWindow window, EventHolder item) {
        if (!window.timers.containsKey(item.getName())) {
            // The duration is the width in seconds plus 200 ms, for example a width of 30 gives
            // 30200 ms. A request whose name already has a timer is ignored.
            CountDownTimer timer = window.new PermitCountdown(item, 1000 * item.getWidth() + 200, 1000);
            window.timers.put(item.getName(), timer);
            timer.start();
            window.pending.add(item);
            window.refreshWindow();
        }
    }

    /**
     * Same steps as dismissItem, but looked up by name only.
     */
    static void cancelItem(PermitWindow window, String name) {
        boolean ret = false;
        String key = name;
        CountDownTimer timer = window.timers.remove(key);
        if (timer != null) {
            timer.cancel();
            ret = true;
        }
        if (ret) {
            Iterator<EventHolder> iterator = window.pending.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getName().equals(name)) {
                    iterator.remove();
                    break;
                }
            }
            window.refreshWindow();
        }
    }

    private void refreshWindow()
    {
        if (this.pending.size() > 0)
        {
            // The height covers n rows with dividers only between them. For example, 3 rows of 100
            // with a divider of 2 give 3*102-2 = 304.
            this.layoutParams.height = (this.pending.size() * (this.itemHeight + this.dividerHeight) - this.dividerHeight);

            if (this.layoutParams.height > this.maxHeight)
                this.layoutParams.height = this.maxHeight;
            if (EventDispatcher.getScreenWidth() == -1) {
                // Places the window against the right edge; when the float area setting is 1, it
                // is moved so that only half its width is subtracted, minus 10.
                this.layoutParams.x = (this.screenWidth - this.layoutParams.width);
                if (UserConfig.getPlatformFloatarea() == 1)
                    this.layoutParams.x = (this.screenWidth - this.layoutParams.width / 2 - 10);
                // Keeps the window's bottom at maxHeight.
                this.layoutParams.y = (this.maxHeight - this.layoutParams.height);
            }
            this.windowManager.updateViewLayout(this.rootLayout, this.layoutParams);
            this.rootLayout.setVisibility(View.VISIBLE);
            this.adapter.notifyDataSetChanged();
        }
        else
            this.rootLayout.setVisibility(View.GONE);
    }

    /**
     * Rereads the platform size and lays the window out again with the current list.
     */
    public void onScreenSizeChanged()
    {
        this.screenWidth = UserConfig.getPlatformWidth();
        this.maxHeight = (UserConfig.getPlatformHeight() - 20);
        refreshWindow();
    }

    public void removeRequest(final String name)
    {
        this.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                PermitWindow.cancelItem(PermitWindow.this, name);
            }
        });
    }

    public void addRequest(final EventHolder item)
    {
        this.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                PermitWindow.startTimer(PermitWindow.this, item);
            }
        });
    }

    @Override
    public void onEvent(int event, EventHolder item)
    {
        // Removal comes before forwarding, so the request has left the list before the outer
        // listener sees the event.
        dismissItem(item);
        this.listener.onEvent(event, item);
    }
}
