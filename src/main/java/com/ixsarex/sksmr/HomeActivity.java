/*
 * Declares no members of its own; the payment result and failure screens open it.
 */
package com.ixsarex.sksmr;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {
}
