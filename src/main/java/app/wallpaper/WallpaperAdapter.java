package app.wallpaper;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.text.LogMessages;

import com.android.toofifi.R;
import com.android.torsavel.skin.WallpaperManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows wallpaper thumbnails and tracks which holder shows the selection bar for the current
 * wallpaper.
 */
public class WallpaperAdapter extends RecyclerView.Adapter {
    private ViewHolder selectedHolder = null;
    private long lastKeyTime = 0;
    private ItemListener listener;
    private List<WallpaperManager.WallpaperData> wallpapers = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_view, parent, false);
        ViewHolder holder = new ViewHolder(view);

        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    long currentTime = System.currentTimeMillis();
                    // A DPAD_DOWN press within 150 ms of the last handled one is consumed.
                    // lastKeyTime is shared by all items, so of presses at 0 ms and 100 ms only
                    // the first passes.
                    if (currentTime - lastKeyTime < 150) return true;
                    if (this.listener != null)
                        this.listener.onKey((int) view.getTag(), keyCode);
                    // Updated after dispatch even when there is no listener. Falling through to
                    // false lets the default focus move still run.
                    lastKeyTime = currentTime;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // DPAD_UP is consumed only when the listener's onKey returns true.
                    if (this.listener != null)
                        return this.listener.onKey((int) view.getTag(), keyCode);
                }
            }
            return false;
        });

        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                MediaSessionCompat.scaleOnFocusGained(v, 1.1f, 1.1f, 200);
                if (this.listener != null) this.listener.onItemFocus((int) view.getTag());
            } else {
                MediaSessionCompat.scaleOnFocusLost(v, 1.0f, 1.0f, 200);
            }
            view.setSelected(hasFocus);
        });

        view.setOnClickListener(v -> {
            // The tag is set in onBindViewHolder, so a recycled view reports the position it
            // currently shows.
            int position = (int) view.getTag();
            LogMessages.emitClassLog("position = ", position, "WallpaperAdapter");
            if (this.selectedHolder != null) {
                // Returns early, without hiding the bar or calling the listener, when position
                // equals the selected holder's adapter position.
                if (position == this.selectedHolder.getAdapterPosition()) return;
                this.selectedHolder.selectionBar.setVisibility(View.GONE);
            }
            holder.selectionBar.setVisibility(View.VISIBLE);
            this.selectedHolder = holder;
            if (this.listener != null) this.listener.onItemClick(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        WallpaperManager.WallpaperData wallpaper = this.wallpapers.get(position);
        // A recycled holder may still show the bar from an earlier item.
        holder.selectionBar.setVisibility(View.GONE);
        if (holder == this.selectedHolder) this.selectedHolder = null;
        holder.itemView.setTag(position);

        if (wallpaper.getSourceType() == WallpaperManager.SourceType.COLOR) {
            Glide.with(holder.itemView.getContext()).as(Drawable.class).load("").into(holder.thumbnail);
            // For COLOR entries the path holds a color string such as "#FF0000"; parseColor throws
            // IllegalArgumentException if it can't be parsed.
            int color = Color.parseColor(wallpaper.getPath());
            holder.thumbnail.setBackgroundColor(color);
        } else {
            // Clears any color left on this recycled view by an earlier COLOR binding.
            holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
            Glide.with(holder.itemView.getContext())
                    .as(Drawable.class)
                    .load(wallpaper.getPath())
                    .override(1280, 720)
                    .into(holder.thumbnail);
        }

        // Relies on WallpaperData.equals, and the holder bound last for the current wallpaper
        // becomes selectedHolder.
        if (wallpaper.equals(WallpaperManager.getInstance().getCurrentWallpaper())) {
            holder.selectionBar.setVisibility(View.VISIBLE);
            this.selectedHolder = holder;
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setWallpapers(List<WallpaperManager.WallpaperData> wallpapers) {
        this.wallpapers = wallpapers;
        // The old holder may now be rebound to another item, so the selection is rebuilt during
        // binding.
        this.selectedHolder = null;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        LinearLayout selectionBar;

        public ViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_item_wallpaper);
            this.selectionBar = (LinearLayout) view.findViewById(R.id.ll_select_wallpaper);
        }

    }

    public interface ItemListener {
        void onItemClick(int position);

        boolean onKey(int position, int keyCode);

        void onItemFocus(int position);
    }
}
