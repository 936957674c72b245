package com.selrero.notification;

import android.support.v7.app.AppCompatActivity;

/** This screen is not part of this code: only the home screen's menu starts it. */
public class NotificationActivity extends AppCompatActivity {
}
