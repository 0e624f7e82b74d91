package com.android.toofifi.sidebar.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;
import com.android.torsavel.common.AppLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the system image picker when first created, then shows the chosen image full screen with
 * its display name. Any picker outcome other than a chosen image closes this screen.
 */
public class OpenFileManageActivity extends BaseActivity {
    private ImageView ivFullImg;
    private LinearLayout llTopBar;
    private ImageView ivBack;
    private RelativeLayout rlRoot;
    private TextView tvImgName;
    private Bitmap bitmap = null;
    /**
     * Stop on back from the image selection page
     */
    private boolean isStop = false;
    /**
     * The image shown, kept in the saved state so that a recreated screen shows it again
     */
    private Uri imageUri = null;

    /**
     * @param requestCode Return codes for operations requested to the system
     * @param resultCode  Results of operations returned by the system
     * @param data        The selected image address after system callback
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug("OpenFileManageActivity", "onActivityResult: resultCode=" + resultCode);
        // Set once the picker has returned, so the next onStop closes this screen.
        isStop = true;

        // -1 is Activity.RESULT_OK. Cancel or back from the picker falls through to finish().
        if (resultCode == -1) {
            if (requestCode == 100) {// Request code of the image picker
                Uri uri = data.getData();
                if (uri != null) {
                    AppLog.debug("OpenFileManageActivity", "showImg url=" + uri);
                    imageUri = uri;
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        ivFullImg.setImageBitmap(bitmap);

                        inputStream.close();
                    } catch (FileNotFoundException ignored) {
                        ignored.printStackTrace();
                        finish();
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                        finish();
                    }
                    // finish() in the catch blocks does not return, so the name query below still
                    // runs after a read failure.
                    String name = null;
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                // getColumnIndex returns -1 when the provider has no DISPLAY_NAME
                                // column. The name then stays null and the text is shown empty.
                                if (nameIndex != -1) {
                                    name = cursor.getString(nameIndex);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    tvImgName.setText(name);
                    // Returning skips the finish() below. Only a non-null image URI keeps the
                    // activity open.
                    return;
                }
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("OpenFileManageActivity", "onCreate: ");
        setContentView(R.layout.activity_open_file_manage_layout);
        rlRoot = findViewById(R.id.rl_root);
        llTopBar = findViewById(R.id.ll_top_bar);
        ivFullImg = findViewById(R.id.iv_full_img);
        ivBack = findViewById(R.id.iv_back);
        tvImgName = findViewById(R.id.tv_img_name);

        ivBack.setOnClickListener(view -> finish());
        // Tapping the image or the background toggles the top bar.
        ivFullImg.setOnClickListener(this::onClick);
        rlRoot.setOnClickListener(this::onClick);

        isStop = false;
        // Recreated (e.g. rotated): the picker is open already and answers this screen, or its
        // image is shown again.
        if (savedInstanceState != null) {
            Uri shown = savedInstanceState.getParcelable("image_uri");
            if (shown != null) {
                onActivityResult(100, -1, new Intent().setData(shown));
            }
            return;
        }
        Uri path = Uri.parse("content://com.android.externalstorage.documents/document/primary:%2fPictures%2fSidebarScreenshot%2f");
        //The purpose of this intent is to select a file
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //Categories of operations intended by the current intent
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        //Type of file to open
        intent.setType("image/*");
        // Suggests the screenshot folder as the picker's starting location.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, path);
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(intent, 100);
        AppLog.debug("OpenFileManageActivity", "startActivityForResult");
    }

    private void onClick(View view) {
        llTopBar.setVisibility(llTopBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", imageUri);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("OpenFileManageActivity", "onStop: ");

        // Still false during the stop caused by launching the picker, so that stop does not close
        // this screen; nor does the stop of a recreate.
        if (isStop && !isChangingConfigurations()) {
            finish();
        }
    }
}
