package com.selrero.redeem;

import android.support.v7.app.AppCompatActivity;

/** This screen is not part of this code: only the home screen's menu starts it. */
public class RedeemDetailActivity extends AppCompatActivity {
}
