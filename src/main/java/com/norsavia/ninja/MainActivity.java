/*
 * Hosts the main screen. On first creation it adds MainFragment to the container.
 */
package com.norsavia.ninja;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the test search (in its layout) above the container, where MainFragment's collections
 * list starts and a task's TaskFragment replaces it.
 */
public class MainActivity extends AppCompatActivity {

    /** The task screen last opened from the list; TaskListAdapter sets it. */
    public TaskFragment taskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Skipped on recreation because the fragment manager restores the fragments it already
        // had; adding again would put a second MainFragment on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();
        }
    }
}
