/*
 * Application class that calls FantaApplication with 7 and a delegate class name.
 */
package com.veltadex.fanta;

import com.tencent.tinker.loader.app.TinkerApplication;

public class Fanta extends FantaApplication {

    public Fanta() {
        super(7, "com.veltadex.fanta.FantaApplicationLike");
    }
}
