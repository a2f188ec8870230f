/*
 * Shows the activity_notify_test layout and nothing more; onResume only defers to the superclass.
 */
package uk.co.syrodex.myschoolapp.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NotifyTestActivity extends AppCompatActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_notify_test );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
