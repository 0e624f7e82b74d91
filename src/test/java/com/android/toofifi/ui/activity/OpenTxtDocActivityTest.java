package com.android.toofifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.toofifi.AppLauncher;
import com.android.toofifi.R;
import com.quatetor.api.bean.ModuleApi;
import com.quatetor.api.main.ApiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class OpenTxtDocActivityTest {

    @After
    public void stop() {
        ApiManager.unregisterAll();
    }

    private static File notes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("first line\r\nsecond line");
        }
        return file;
    }

    @Test
    public void showsTheLinesOfTheFileAtThePathExtra() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenTxtDocActivity.class)
                .putExtra("path", notes().getAbsolutePath());

        OpenTxtDocActivity activity = Robolectric.buildActivity(OpenTxtDocActivity.class, intent).setup().get();

        TextView content = activity.findViewById(R.id.tvShowContent);
        assertEquals("first line\nsecond line\n", content.getText().toString());
    }

    @Test
    public void aDocumentCommandOpensTheTextScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.awaitSdkStart();
        ModuleApi modules = AppLauncher.startSdkModules("mainServiceApi");
        // A sender's text document is in place: the document command (behind the licence) opens it.
        modules.mainServiceApi.onOpenTxtDocument(notes().getAbsolutePath());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenTxtDocActivity.class.getName(), started.getComponent().getClassName());
        OpenTxtDocActivity activity = Robolectric.buildActivity(OpenTxtDocActivity.class, started).setup().get();
        assertEquals("first line\nsecond line\n", ((TextView) activity.findViewById(R.id.tvShowContent)).getText().toString());
    }
}
