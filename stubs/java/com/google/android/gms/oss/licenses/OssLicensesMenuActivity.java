// Stands for OssLicensesMenuActivity (com.google.android.gms:play-services-oss-licenses, not served): lists the
// open-source notices found in the app's assets/licenses.txt, one line each, or says there are none.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OssLicensesMenuActivity extends Activity {
    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle("Open source licenses");
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(getAssets().open("licenses.txt")))) {
            for (String l; (l = r.readLine()) != null; ) if (!l.trim().isEmpty()) lines.add(l);
        } catch (Exception e) {
            lines.add("No license information");
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(list);
    }
}
