/*
 * Orders DownloadTarget entries with directories before files. Two entries of the same kind
 * compare as equal, so the stable sort in listFolder keeps their listing order.
 */
package com.android.toofifi.file.ui.chooser;

import com.android.torsavel.bean.DownloadTarget;

import java.util.Comparator;

/**
 * Comparator that sorts directories before files.
 */
class FileComparator implements Comparator {
    FileComparator(FileChooseDialog dialog) {
    }

    public int compare(Object first, Object second) {
        final DownloadTarget d1 = (DownloadTarget) first;
        final DownloadTarget d2 = (DownloadTarget) second;

        if ((d1.file.isDirectory() && d2.file.isDirectory())
                || (!d1.file.isDirectory() && !d2.file.isDirectory())) {
            // Same type: keep their order
            return 0;
        }
        // Directories first
        return d1.file.isDirectory() ? -1 : 1;
    }
}
