/*
 * Non-instantiable subclass of the config AppConfig. Static members reached through this name are
 * the very same inherited fields.
 */
package com.veltadex.fanta.common.model.app;

/**
 * 应用级配置，见 {@link com.veltadex.fanta.common.model.config.AppConfig}
 */
public final class AppConfig extends com.veltadex.fanta.common.model.config.AppConfig {

    private AppConfig() {
    }
}
