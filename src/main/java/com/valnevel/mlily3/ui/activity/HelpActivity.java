/*
 * Lists the help questions from a string array under a single group title in an
 * ExpandableListView. initActivity reads the entrance extra before initView uses it to decide
 * whether the group starts open.
 */
package com.valnevel.mlily3.ui.activity;

import android.widget.ExpandableListView;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.ui.adapter.GroupAdapter;
import com.valnevel.mlily3.ui.base.BaseActivity;

import java.util.Arrays;

/**
 * Help: the common questions as one expandable group. Entrance 1 is the "me" page; it opens with
 * the group expanded.
 */
public class HelpActivity extends BaseActivity {
    private int entrance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_help);
    }

    @Override
    protected void initActivity() {
        // Defaults to 0 when the extra is missing, which leaves the group closed.
        entrance = getIntent().getIntExtra("entrance", 0);
    }

    @Override
    protected void initView() {
        ExpandableListView elvHelp = findViewById(R.id.elv_help);
        elvHelp.setAdapter(new GroupAdapter(context, getString(R.string.text_help_group),
                Arrays.asList(getResources().getStringArray(R.array.help_items))));
        if (entrance == 1) {
            // Group 0 is the only group the adapter is given.
            elvHelp.expandGroup(0);
        }
    }
}
