/*
 * Shows a list of pending permission requests, one row per EventHolder, and sends the user's
 * button presses to a listener as numeric event codes. getView picks a row's message and button
 * labels from the event's level and from whether getSize() is zero. In that zero case the row
 * shows a single cancel button, and otherwise it shows allow and refuse. Each bind writes the
 * row's position into the event with setCode. refreshItemButton later reads it back to redraw only
 * the countdown text of a visible row, without rebuilding the list.
 */
package app.device.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.common.util.StringHelper;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import java.util.List;

/**
 * Keeps the caller's list by reference rather than a copy, so rows added or removed by the owner
 * appear after notifyDataSetChanged.
 */
public class PermitListAdapter extends BaseAdapter
{
    private Context context;
    private final List<EventHolder> items;
    private final EventHolder.Listener listener;

    public PermitListAdapter(Context context, List<EventHolder> items, EventHolder.Listener listener)
    {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        // The row count follows the shared list, so the owner must call notifyDataSetChanged after
        // changing it.
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position is the id, so ids are not stable across removals.
        return position;
    }

    /**
     * Cached child views for one inflated row, stored in the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder
    {
        private TextView messageView;
        private Button allowButton;
        private Button refuseButton;
        private View itemView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final EventHolder event = items.get(position);

        ViewHolder holder = null;
        // Inflate and look up child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            int layout = LayoutRes.permit_item;
            // When EventDispatcher.getScreenWidth() returns anything other than -1, that value is
            // used as the layout resource in place of permit_item.
            if (EventDispatcher.getScreenWidth() != -1)
                layout = EventDispatcher.getScreenWidth();
            // Inflated with a null parent and attachToRoot false; the ListView adds the view
            // itself.
            convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null, false);
            holder.messageView = (TextView)convertView.findViewById(ViewIds.permission_item_msg);
            holder.allowButton = (Button)convertView.findViewById(ViewIds.btn_allow);
            holder.refuseButton = (Button)convertView.findViewById(ViewIds.btn_refused);
            holder.itemView = convertView.findViewById(ViewIds.play_auth_btn_divider_view);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        // Record this row's list position in the event so refreshItemButton and the countdown can
        // find the row later; it is rewritten on every bind because positions shift as items are
        // removed.
        event.setCode(position);
        // When getSize() is zero the row is in waiting mode: the allow button and divider are
        // hidden and only a cancel button remains. Both labels append the remaining seconds from
        // getWidth(), for example a width of 12 gives "<label>(12)".
        if (event.getSize() == 0) {
            holder.allowButton.setVisibility(View.GONE);
            holder.itemView.setVisibility(View.GONE);
            holder.refuseButton.setText(this.context.getString(StringRes.str_cancel) + "(" + event.getWidth() + ")");
        } else {
            holder.allowButton.setVisibility(View.VISIBLE);
            holder.allowButton.setText(StringRes.snapshot_allow);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.refuseButton.setText(this.context.getString(StringRes.play_auth_refuse) + "(" + event.getWidth() + ")");
        }
        // A level outside 1 to 11 leaves the message empty and btnText null.
        String message = "";
		String btnText = null;
        // Each level picks its own button label and message template. The template is formatted
        // with the event's label, and Html.fromHtml(...).toString() then reduces any markup to
        // plain text.
        switch (event.getLevel())
        {
            case 1:
                btnText = this.context.getString(StringRes.play_auth_mirror);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_morror), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 2:
                btnText = this.context.getString(StringRes.play_auth_photo);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_photo), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 3:
                btnText = this.context.getString(StringRes.play_auth_music);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_music), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 4:
                btnText = this.context.getString(StringRes.play_auth_video);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_video), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 5:
                btnText = this.context.getString(StringRes.play_auth_doc);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_doc), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 6:
                btnText = this.context.getString(StringRes.play_auth_speak);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_speak), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 7:
                btnText = this.context.getString(StringRes.play_auth_wireless_camera);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_camera), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 8:
                btnText = this.context.getString(StringRes.play_auth_mirrorcontrol);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_mirrorcontrol), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 9:
                btnText = this.context.getString(StringRes.play_auth_snap_shot);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_shot), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 10:
                btnText = this.context.getString(StringRes.play_auth_remote_control);
                message = String.format(this.context.getString(StringRes.play_auth_request_tip_remote_control), event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
            case 11:
                // Level 11 builds its template from two strings joined by a space and sets no
                // btnText.
                String beInvitNumber = this.context.getString(StringRes.per_name_color) + " " + this.context.getString(StringRes.otm_invite);
                message = String.format(beInvitNumber, event.getLabel());
                message = Html.fromHtml(message).toString();
                break;
        }

        // In waiting mode the level-specific message is replaced by the wait message followed by
        // btnText.
        if (event.getSize() == 0)
        {
            String receiver = String.format(this.context.getString(StringRes.play_auth_wait_msg), event.getLabel());
            receiver = Html.fromHtml(receiver).toString();
            message = StringHelper.concat(receiver, " ",  btnText);
        }
        holder.messageView.setText(message);
        // Listeners are reassigned on every bind because a recycled row must act on its current
        // event, not the one it was first built for.
        holder.allowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Code 1 reports that the request was allowed.
                listener.onEvent(1, event);
            }
        });

        holder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is checked at click time, so a cancel press sends code 3 and a refuse
                // press sends code 2.
                if (event.getSize() == 0)
                    listener.onEvent(3, event);
                else
                    listener.onEvent(2, event);
            }
        });
        return convertView;
    }

    public void refreshItemButton(EventHolder event, ListView listView)
    {
        // The position comes from the code stored by the last getView for this event.
        int position = event.getCode();
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // Rows that are off screen are skipped; getView writes the current countdown text when
        // they scroll back into view.
        if ((position < first) || (position > last))
            return;

        // Child views are indexed from the first visible row. For example, position 7 with first
        // visible 5 gives child 2.
        View view = listView.getChildAt(position - first);
        ViewHolder holder = (ViewHolder)view.getTag();
        // Only the refuse or cancel label is updated here; the message and the allow button are
        // left unchanged.
        if (holder != null) {
            if (event.getSize() == 0)
                holder.refuseButton.setText(this.context.getString(StringRes.str_cancel) + "(" + event.getWidth() + ")");
            else
                holder.refuseButton.setText(this.context.getString(StringRes.play_auth_refuse) + "(" + event.getWidth() + ")");
        }
    }
}
