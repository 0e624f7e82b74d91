/*
 * Plain holder for a download's target file, its expected MD5 and a force-update flag.
 */
package com.android.torsavel.bean;

import java.io.File;

public class DownloadTarget {
    public File file;
    public String md5;
    public boolean forceUpdate;
}
