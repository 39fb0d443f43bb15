/*
 * Empty class that exists only to carry Realm's module annotation.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import io.realm.annotations.RealmModule;

@RealmModule
public final class SpeechDownloadRealmModule {

}
