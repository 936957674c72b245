package com.selrero.task;

import android.support.v7.app.AppCompatActivity;

/** This screen is not part of this code: only the home screen's menu starts it. */
public class Task extends AppCompatActivity {
}
