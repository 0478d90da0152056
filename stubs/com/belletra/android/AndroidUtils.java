// Stand-in for the maker's Android helper AndroidUtils: asks the launcher for a home-screen
// shortcut to the app (a pinned shortcut where supported, else the install-shortcut broadcast).
package com.belletra.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

public class AndroidUtils {
    public static void addShortcutToDesktop(Context context, int nameRes, int iconRes) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        String name = context.getString(nameRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                manager.requestPinShortcut(new ShortcutInfo.Builder(context, name)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithResource(context, iconRes))
                        .setIntent(launch)
                        .build(), null);
                return;
            }
        }
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
    }
}
