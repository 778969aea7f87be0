package com.lornelix;

import android.support.v7.app.AppCompatActivity;

/**
 * The add-bank screen; its own screen is not part of this code: it opens and shows its title.
 */
public class Activity_Add_Self_Bank extends AppCompatActivity {
}
