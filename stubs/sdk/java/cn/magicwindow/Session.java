// Stand-in for the MagicWindow deep-link SDK's cn.magicwindow.Session (session statistics; none kept).
package cn.magicwindow;

import android.app.Application;

public class Session {

    public static void setAutoSession(Application application) {
    }
}
