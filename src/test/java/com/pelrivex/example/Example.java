package com.pelrivex.example;

import android.content.Context;

import com.pelrivex.widget.checkbox.PelrivexCheckbox;
import com.pelrivex.widget.radio.RadioButtonDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library used as a caller would, under Robolectric:
 * {@code mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false}.
 * The host's part (registering the stand-ins of stubs/) sits here too.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Context ctx = RuntimeEnvironment.getApplication();

        PelrivexCheckbox box = new PelrivexCheckbox(ctx);
        box.toggle();
        System.out.println("checkbox checked: " + box.isChecked());
        RadioButtonDrawable radio = new RadioButtonDrawable.Builder(ctx, null, 0, 0).build();
        System.out.println("radio button size: " + radio.getIntrinsicWidth() + "x" + radio.getIntrinsicHeight());
    }
}
