package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.android.toofifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class OpenTxtDocActivityTest {

    @Test
    public void showsTheLinesOfTheFileAtThePathExtra() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("first line\r\nsecond line");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenTxtDocActivity.class)
                .putExtra("path", file.getAbsolutePath());

        OpenTxtDocActivity activity = Robolectric.buildActivity(OpenTxtDocActivity.class, intent).setup().get();

        TextView content = activity.findViewById(R.id.tvShowContent);
        assertEquals("first line\nsecond line\n", content.getText().toString());
    }
}
