package com.belvilin.newmodelhigh.schoolapp.verifiedList;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The verified list's adapter: a row per student, showing its name, class, admission number and
 * branch.
 */
public class VerifiedListAdapter extends ArrayAdapter<Student> {

    public VerifiedListAdapter(Context context, List<Student> students) {
        super(context, android.R.layout.simple_list_item_1, students);
    }
}
