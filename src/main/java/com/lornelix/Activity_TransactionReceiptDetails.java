package com.lornelix;

import android.support.v7.app.AppCompatActivity;

/**
 * The transaction receipt screen; its own screen is not part of this code: it opens and shows its title.
 */
public class Activity_TransactionReceiptDetails extends AppCompatActivity {
}
