/*
 * Picks a type icon for a file from the text after the last dot in its name, and gives views a
 * shrink-on-press animation. Icons are chosen by drawable name and turned into ids through
 * ResourceUtil. The file chooser uses both helpers: the icon for items that are not directories,
 * and the press effect for item rows and dialog buttons.
 */
package com.android.toofifi.file.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.android.toofifi.utils.ResourceUtil;

/**
 * UI utility methods for file-related views: file icon mapping, press effects.
 */
public class FileUiUtils {
    /**
     * Set an appropriate icon for the given file based on its extension.
     */
    public static void setFileIcon(Context context, String fileName, ImageView iv) {
        // Files with no dot get the unknown icon, so a recycled view never keeps the previous
        // item's icon. A name ending in "." gives an empty
        // extension and falls through to the unknown icon.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex != -1) {
            // Lowercasing makes the match ignore case, so "Photo.JPG" gives "jpg" and the image
            // icon. A double extension keeps only its last part: "backup.tar.gz" gives "gz" and
            // the archive icon.
            String fileEnd = fileName.substring(dotIndex + 1).toLowerCase();
            Resources resources = context.getResources();
            String iconName;

            // Branches are tried from top to bottom and the first match wins. The tests use
            // endsWith rather than equality, so an extension only has to end with a listed suffix;
            // "xmp4" would also count as video. The four-letter forms "pptx", "xlsx" and "docx"
            // need their own tests because they do not end with the three-letter ones.
            if (fileEnd.endsWith("rmvb") || fileEnd.endsWith("wmv") || fileEnd.endsWith("mpg")
                    || fileEnd.endsWith("rmvb") || fileEnd.endsWith("flv") || fileEnd.endsWith("mp4")
                    || fileEnd.endsWith("avi") || fileEnd.endsWith("mkv")) {
                iconName = "icon_video2";
            } else if (fileEnd.endsWith("pdf")) {
                iconName = "icon_pdf2";
            } else if (fileEnd.endsWith("ppt") || fileEnd.endsWith("pptx")) {
                iconName = "icon_ppt2";
            } else if (fileEnd.endsWith("txt")) {
                iconName = "icon_txt2";
            } else if (fileEnd.endsWith("apk")) {
                iconName = "icon_apk2";
            } else if (fileEnd.endsWith("zip") || fileEnd.endsWith("rar") || fileEnd.endsWith("7z")
                    || fileEnd.endsWith("gz")) {
                iconName = "icon_zip2";
            } else if (fileEnd.endsWith("xls") || fileEnd.endsWith("xlsx")) {
                iconName = "icon_excel2";
            } else if (fileEnd.endsWith("hwb")) {
                iconName = "icon_hwb2";
            } else if (fileEnd.endsWith("png") || fileEnd.endsWith("jpg") || fileEnd.endsWith("jpeg")) {
                iconName = "icon_jpg";
            } else if (fileEnd.endsWith("doc") || fileEnd.endsWith("docx")) {
                iconName = "icon_word2";
            } else if (fileEnd.endsWith("mp3") || fileEnd.endsWith("wma") || fileEnd.endsWith("mpeg")
                    || fileEnd.endsWith("wav") || fileEnd.endsWith("aac")) {
                iconName = "icon_music2";
            } else {
                iconName = "icon_unkonw2";
            }

            // The drawable is looked up by the chosen name only after a branch has set iconName,
            // so every path through the chain ends in exactly one icon.
            iv.setImageDrawable(resources.getDrawable(ResourceUtil.getDrawableId(iconName)));
        } else {
            iv.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId("icon_unkonw2")));
        }
    }

    /**
     * Apply a press down/up scale animation on touch.
     */
    public static void applyPressEffect(final View view) {
        // Setting this listener replaces any touch listener the view already had, because a view
        // holds only one.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Press shrinks the view to 90% on both axes over 150 ms. Release and cancel
                    // both restore 100%, so a gesture that a scrolling parent takes over still
                    // undoes the shrink. Other actions, such as moves, leave the scale as it is.
                    case MotionEvent.ACTION_DOWN:
                        v.animate()
                                .scaleX(0.9f)
                                .scaleY(0.9f)
                                .setDuration(150)
                                .start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(150)
                                .start();
                        break;
                }

                // The event is also passed to the view's own onTouchEvent, so pressed state and
                // click listeners keep working. That call's result decides whether the gesture
                // counts as consumed.
                return view.onTouchEvent(event);
            }
        });
    }
}
