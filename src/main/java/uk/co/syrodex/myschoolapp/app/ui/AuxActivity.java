/*
 * Plain activity that only sets its content to the activity_aux layout when it is created.
 */
package uk.co.syrodex.myschoolapp.app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.syrodex.myschoolapp.app.R;

public class AuxActivity extends AppCompatActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aux);
	}
}
