/*
 * Reads the text file named by the "path" intent extra line by line and shows its whole contents
 * in a TextView. If reading fails with an I/O error, the view shows a failure message that
 * includes the path instead.
 */
package com.android.toofifi.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.toofifi.R;
import com.android.torsavel.base.BaseActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenTxtDocActivity extends BaseActivity {
	private TextView tvShowTxt;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_txt_doc);
		tvShowTxt = (TextView) findViewById(R.id.tvShowContent);
		path = getIntent().getStringExtra("path");
		try {
			InputStream inputStream = new FileInputStream(path);
			// InputStreamReader is built without a charset, so bytes are decoded with the platform
			// default encoding.
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuilder sb = new StringBuilder();
			String content = "";
			// readLine strips each line terminator, so a newline is appended back after every
			// line, including the last one.
			while ((content = bf.readLine()) != null) {
				sb.append(content);
				sb.append("\n");
			}
			bf.close();
			inputStream.close();
			tvShowTxt.setText(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
			tvShowTxt.setText("Unable to open file: " + path);
		}
	}
	
}
