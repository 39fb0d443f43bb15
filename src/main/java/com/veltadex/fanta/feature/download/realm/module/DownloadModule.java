/*
 * Declares an empty Realm module class, annotated with no arguments.
 */
package com.veltadex.fanta.feature.download.realm.module;

import io.realm.annotations.RealmModule;

@RealmModule
public class DownloadModule {

}
