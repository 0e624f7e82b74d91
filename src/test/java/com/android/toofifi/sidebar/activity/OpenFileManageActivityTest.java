package com.android.toofifi.sidebar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.android.toofifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OpenFileManageActivityTest {

    @Test
    public void aRecreatedScreenOpensNoSecondPickerAndKeepsTheChosenImage() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<OpenFileManageActivity> controller = Robolectric.buildActivity(OpenFileManageActivity.class).setup();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // rotated while the picker is open: the picker's answer reaches the new screen
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        shadowOf(controller.get()).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertNotNull(((ImageView) controller.get().findViewById(R.id.iv_full_img)).getDrawable());

        // rotated while the image is shown
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertNotNull(((ImageView) controller.get().findViewById(R.id.iv_full_img)).getDrawable());
    }
}
