/*
 * Activity that only inflates the sign-in screen layout when created; it looks up no views,
 * attaches no listeners and keeps no other state.
 */
package com.ij.shopcom.Login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ij.shopcom.R;

public class LoginActivity extends AppCompatActivity {
     EditText editText_enter_mobile;
     Button button_enter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_layout_sign_in_screen);
    }
}
