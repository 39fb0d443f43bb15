/*
 * Sets up the MagicWindow deep-link SDK and forwards incoming link parameters to
 * MagicWindowRouterHelper. initSession turns on automatic sessions for the Application, init
 * configures the SDK and then registers the link callbacks, and handleIntent passes an Intent's
 * data to the SDK router. One instance is shared through the holder class.
 */
package com.veltadex.fanta.feature.magicwindow.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.Session;
import cn.magicwindow.mlink.MLinkCallback;

import com.veltadex.fanta.common.model.context.GlobalState;

import java.util.Map;

public final class MagicWindowManager {

    /**
     * Scheme for the second registered link, fixed in the constructor.
     */
    private final String scheme;

    private MagicWindowManager() {
        scheme = "fantacallup";
    }

    public static MagicWindowManager getInstance() {
        return InstanceHolder.instance;
    }

    public void initSession(@NonNull Application application) {
        Session.setAutoSession(application);
    }

    public void init(@NonNull Context context) {
        initSdk(context);
        registerLinks(context);
    }

    private void initSdk(@NonNull Context context) {
        MWConfiguration configs = new MWConfiguration(context);
        configs.setChannel(GlobalState.channelName).setLogEnable(false)
                .setPageTrackWithFragment(true)
                .setSharePlatform(0);
        MagicWindowSDK.initSDK(configs);
    }

    /**
     * The default callback and the one for the scheme route the parameter map the same way and
     * ignore a null map. Their Uri and Context arguments are unused.
     */
    private void registerLinks(@NonNull Context context) {
        //默认链接
        MLinkAPIFactory.createAPI(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map paramMap, Uri uri, Context context) {
                if (paramMap != null) {
                    MagicWindowRouterHelper.getInstance().route(paramMap);
                }
            }
        });

        MLinkAPIFactory.createAPI(context).register(scheme, new MLinkCallback() {
            @Override
            public void execute(Map paramMap, Uri uri, Context context) {
                if (paramMap != null) {
                    MagicWindowRouterHelper.getInstance().route(paramMap);
                }
            }
        });
    }

    /**
     * An Intent with data is routed by the SDK. One without data calls checkYYB on the SDK API
     * instead.
     */
    public void handleIntent(@NonNull Context context, @NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            MLinkAPIFactory.createAPI(context).router(uri);
        } else {
            MLinkAPIFactory.createAPI(context).checkYYB();
        }
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that thread safe.
     */
    private static final class InstanceHolder {

        private static final MagicWindowManager instance;

        static {
            instance = new MagicWindowManager();
        }

    }

}
