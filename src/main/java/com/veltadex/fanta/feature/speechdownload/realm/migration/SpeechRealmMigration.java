/*
 * Upgrades the download Realm schema step by step: each block handles one old version and then
 * raises oldVersion so the next block runs in the same call. From version 0 it drops two classes,
 * empties three others, adds a field, and creates the download, file, item, speech, column and
 * section classes. From version 1 it only adds a flag field to the download item class.
 */
package com.veltadex.fanta.feature.speechdownload.realm.migration;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * 执行下载Realm数据库的升级操作.
 */
public final class SpeechRealmMigration
        implements RealmMigration {

    @Override
    public void migrate(final DynamicRealm realm,
                        long oldVersion, final long newVersion) {
        final RealmSchema schema = realm.getSchema();

        if (oldVersion == 0) {
            // Rows of the three classes emptied below are deleted rather than carried over, so
            // their version 0 data is lost.
            schema.remove("RealmSpeechWithSender");
            schema.remove("RealmRespondent");
            realm.where("RealmContentWithFood").findAll().deleteAllFromRealm();
            realm.where("RealmFood").findAll().deleteAllFromRealm();
            realm.where("RealmAnswer").findAll().deleteAllFromRealm();
            // get returns null when the class is absent, and then the field is not added.
            RealmObjectSchema answer = schema.get("RealmAnswer");
            if (answer != null) {
                answer.addField("playedProgress", int.class);
            }

            // Created before the classes that link to it, since addRealmObjectField needs the
            // target schema object.
            final RealmObjectSchema downloadItem = schema
                    .create("RealmDownloadItem")
                    .addField("uuid", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("accountID", int.class)
                    .addField("targetUUID", String.class)
                    .addField("downloadType", int.class)
                    .addField("downloadStatus", int.class)
                    .addField("completeDate", Date.class)
                    .addField("createDate", Date.class);

            final RealmObjectSchema downloadUnit = schema
                    .create("RealmDownloadUnit")
                    .addField("uuid", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("accountID", int.class)
                    .addField("targetUUID", String.class)
                    .addField("targetType", int.class)
                    .addField("updatedDate", Date.class);

            final RealmObjectSchema realmVoice = schema
                    .create("RealmVoice")
                    .addField("uuid", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("targetID", String.class)
                    .addField("targetTitle", String.class)
                    .addField("targetType", String.class)
                    .addField("voiceID", String.class)
                    .addField("voiceUrl", String.class)
                    .addField("voiceSize", Integer.class)
                    .addField("voiceDuration", Integer.class)
                    .addField("playedProgress", int.class)
                    .addField("publishDate", Date.class)
                    .addRealmObjectField("realmDownloadItem", downloadItem);

            // RealmSpeech needs this class for its list field; throwing here aborts the migration
            // and with it the Realm open.
            final RealmObjectSchema realmContentWithFood = schema.get("RealmContentWithFood");
            if (realmContentWithFood == null) {
                throw new NullPointerException("RealmContentWithFood is not created");
            }

            schema
                    .create("RealmSpeech")
                    .addField("uuid", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("speechID", String.class)
                    .addField("speechTitle", String.class)
                    .addField("speechImg", String.class)
                    .addField("respondentNickname", String.class)
                    .addRealmObjectField("realmDownloadItem", downloadItem)
                    .addRealmObjectField("realmDownloadUnit", downloadUnit)
                    .addRealmListField("realmContentWithFoodList", realmContentWithFood);

            schema
                    .create("RealmColumn")
                    .addField("uuid", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("columnID", String.class)
                    .addField("columnTitle", String.class)
                    .addField("columnImg", String.class)
                    .addRealmObjectField("realmDownloadUnit", downloadUnit)
                    .addRealmListField("realmDownloadVoiceRealmList", realmVoice);

            schema
                    .create("RealmCoursera")
                    .addField("uuid", String.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("courseraID", String.class)
                    .addField("courseraTitle", String.class)
                    .addField("courseraImg", String.class)
                    .addRealmObjectField("realmDownloadUnit", downloadUnit)
                    .addRealmListField("realmDownloadVoiceRealmList", realmVoice);

            // Moves on to version 1 so the next block also runs; an upgrade from 0 applies both
            // steps, one from 1 only the second.
            oldVersion++;
        }

        if (oldVersion == 1) {
            RealmObjectSchema realmDownloadItem = schema.get("RealmDownloadItem");

            // 新增字段
            if (realmDownloadItem != null) {
                // Existing rows get the default false for the new non-null boolean field.
                realmDownloadItem.addField("is_auto_download", boolean.class);
            }
        }
    }

}
