/*
 * Wraps an AmbilWarnaDialog that opens as soon as any constructor runs. showDialog seeds it with
 * the first view's ColorDrawable colour, or a fixed fallback for other or missing backgrounds. On
 * OK, the picked colour is stored as a hex string and painted onto one or two views, and onto the
 * status bar when the third constructor set the window flag. Cancel only records the starting
 * colour. getPickedColor returns null until one of the two callbacks has fired.
 */
package com.ij.shopcom.Structures;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorChooserDialog {
    String newThemeColor;
    Activity ac;
    int color;
    AmbilWarnaDialog dg ;
    boolean isWindowAttached = false;

    public ColorChooserDialog(Activity ac, View view)
    {
        this.ac = ac;
        showDialog(view,null);
    }

    public ColorChooserDialog(Activity ac, View view1,View view2)
    {
        this.ac = ac;
        showDialog(view1,view2);
    }

    public ColorChooserDialog(Activity ac, View view1,boolean condition)
    {
        isWindowAttached = condition;
        this.ac = ac;
        showDialog(view1,null);
    }

    private void showDialog(View v,View v2) {
      final  View target = v;
      final View secondTarget = v2;

        try
        {
           // Gradient or image backgrounds fail the cast, and a null background fails on getColor;
           // both cases fall into the catch.
           color = ((ColorDrawable) v.getBackground()).getColor();

        }
        catch (Exception ex)
        {
            color = Color.parseColor("#657483");
        }

        // initialize AmbilWarnaDialog
        dg = new AmbilWarnaDialog(ac, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            // implement the onCancel function
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                newThemeColor = "#"+Integer.toHexString(color);
                Toast.makeText(ac,""+newThemeColor, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int pickedColor) {
                // toHexString of an opaque colour gives eight digits including alpha. For example,
                // 0xFF3366CC becomes #ff3366cc, which parseColor reads back as ARGB.
                newThemeColor = "#"+Integer.toHexString(pickedColor);
                target.setBackgroundColor(Color.parseColor(newThemeColor));
                if(secondTarget != null)
                {
                    secondTarget.setBackgroundColor(Color.parseColor(newThemeColor));
                }
                if(isWindowAttached)
                {
                    modifyWindow();
                }

                Toast.makeText(ac,""+newThemeColor, Toast.LENGTH_LONG).show();

            }
        });

        // show the dialog
        dg.show();
    }

    public String getPickedColor()
    {
        return newThemeColor;
    }
    public void modifyWindow()
    {
        // setStatusBarColor exists only from API 21, so older devices leave the status bar
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = ac.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(newThemeColor));
        }
    }

}
