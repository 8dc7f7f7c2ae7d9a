package com.pelrivex.example;

import android.content.Context;
import android.os.Parcel;

import com.pelrivex.widget.checkbox.PelrivexCheckbox;
import com.pelrivex.widget.radio.RadioButtonDrawable;
import com.welrevo.epd.Dithering;
import com.welrevo.epd.Waveform;
import com.welrevo.framework.EpdUpdateParams;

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
        epdUpdateParams();
    }

    /** E-paper update parameters sent through a Parcel, as to the EPD service. */
    private void epdUpdateParams() {
        EpdUpdateParams params = new EpdUpdateParams();
        params.setEpdViewUpdateType(Waveform.WAVEFORM_GC_PARTIAL);
        params.setEpdViewDithering(Dithering.DITHER_FLOYD_STEINBERG);
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EpdUpdateParams received = EpdUpdateParams.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        System.out.println("epd update params " + received + " equal after parcel: " + received.equals(params)
                + " as array: " + received.toArray().length + " ints");
    }
}
