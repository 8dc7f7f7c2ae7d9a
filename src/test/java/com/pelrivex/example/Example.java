package com.pelrivex.example;

import android.content.Context;
import android.os.IBinder;
import android.os.ServiceManager;

import com.pelrivex.widget.checkbox.PelrivexCheckbox;
import com.pelrivex.widget.radio.RadioButtonDrawable;
import com.zenvevo.smartpolicy.AppInfo;
import com.zenvevo.smartpolicy.ISmartpolicyListener;
import com.zenvevo.smartpolicy.ISmartpolicyRegister;
import com.zenvevo.smartpolicy.SmartPolicyManager;
import com.zenvevo.smartpolicy.SmartPolicyRegisterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The library used as a caller would, under Robolectric:
 * {@code mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false}.
 * The host's part (registering the stand-ins of stubs/) sits here too.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();

        PelrivexCheckbox box = new PelrivexCheckbox(ctx);
        box.toggle();
        System.out.println("checkbox checked: " + box.isChecked());
        RadioButtonDrawable radio = new RadioButtonDrawable.Builder(ctx, null, 0, 0).build();
        System.out.println("radio button size: " + radio.getIntrinsicWidth() + "x" + radio.getIntrinsicHeight());
        smartPolicyScene();
    }

    /** A smart-policy scene, posted to the "smartpolicyregister" stand-in, reaching a listener. */
    private void smartPolicyScene() throws Exception {
        // SmartPolicyManager keeps the first service it finds, so one registered earlier is reused.
        IBinder b = ServiceManager.getService("smartpolicyregister");
        SmartPolicyRegisterService service = b == null ? new SmartPolicyRegisterService()
                : (SmartPolicyRegisterService) b.queryLocalInterface(ISmartpolicyRegister.class.getName());
        if (b == null) {
            ShadowServiceManager.addBinderService("smartpolicyregister", ISmartpolicyRegister.class, service);
        }
        ISmartpolicyListener listener = new ISmartpolicyListener.Stub() {
            @Override
            public void onModeChanged(long even, long value, String packageName) {
                System.out.println("smart policy scene: factor 0x" + Long.toHexString(even)
                        + " state 0x" + Long.toHexString(value) + " app " + packageName);
            }

            @Override
            public void onModeChanged2(long even, long value, AppInfo appInfo) {
                System.out.println("smart policy app info: " + appInfo);
            }
        };
        SmartPolicyManager.registerListener(listener, SmartPolicyManager.SCENE_FACTOR_APP);
        AppInfo game = new AppInfo();
        game.gameLevel = AppInfo.GAME_LEVEL_COMMON;
        game.packageName = "com.example.game";
        service.changeScene(SmartPolicyManager.SCENE_FACTOR_APP, SmartPolicyManager.SCENE_FACTOR_APP_GAME, game);
        SmartPolicyManager.unregisterListener(listener);
    }
}
