/*
 * Connects the Realm runtime to the 24 download model classes by sending each schema, naming,
 * construction and copy request to the matching generated proxy class. The only shared state is an
 * unmodifiable static set of model classes, filled once when the class loads and returned
 * unchanged on every call. The schema map is built again on each call. createColumnInfo,
 * getSimpleClassNameImpl and newInstance call checkClass before comparing, and copyOrUpdate and
 * createDetachedCopy derive the class from the object passed in. newInstance also fills a
 * per-thread object context before building a proxy and always clears it afterwards, so the order
 * set, construct, clear must hold.
 */
package io.realm;

import com.veltadex.fanta.feature.download.realm.module.content.Audio;
import com.veltadex.fanta.feature.download.realm.module.content.Column;
import com.veltadex.fanta.feature.download.realm.module.content.ColumnArticle;
import com.veltadex.fanta.feature.download.realm.module.content.Course;
import com.veltadex.fanta.feature.download.realm.module.content.CourseLesson;
import com.veltadex.fanta.feature.download.realm.module.content.Coursera;
import com.veltadex.fanta.feature.download.realm.module.content.CourseraLecture;
import com.veltadex.fanta.feature.download.realm.module.content.SmallClass;
import com.veltadex.fanta.feature.download.realm.module.content.SmallClassLesson;
import com.veltadex.fanta.feature.download.realm.module.content.Speech;
import com.veltadex.fanta.feature.download.realm.module.content.SpeechContentWithFood;
import com.veltadex.fanta.feature.download.realm.module.content.SpeechFood;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeed;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnitFeed;
import com.veltadex.fanta.feature.download.realm.module.self.SelfColumn;
import com.veltadex.fanta.feature.download.realm.module.self.SelfColumnArticle;
import com.veltadex.fanta.feature.download.realm.module.self.SelfCourse;
import com.veltadex.fanta.feature.download.realm.module.self.SelfCourseLesson;
import com.veltadex.fanta.feature.download.realm.module.self.SelfCoursera;
import com.veltadex.fanta.feature.download.realm.module.self.SelfCourseraLecture;
import com.veltadex.fanta.feature.download.realm.module.self.SelfSmallClass;
import com.veltadex.fanta.feature.download.realm.module.self.SelfSmallClassLesson;
import com.veltadex.fanta.feature.download.realm.module.self.SelfSpeech;
import com.veltadex.fanta.feature.download.realm.module.self.SelfSpeechFood;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes each Realm operation for the 24 download model classes. Every dispatch method is a chain
 * of exact class comparisons. Each class has one fixed partner in all chains: for example,
 * DownloadUnitFeed always goes to DownloadUnitFeedRealmProxy, and SpeechFood always goes to SpeechFoodRealmProxy.
 */
@RealmModule
class DownloadModuleMediator extends RealmProxyMediator {

    /**
     * Holds the classes this mediator accepts. Each dispatch chain below has one branch per entry,
     * so adding a model class means adding it here, to the schema map and to every chain. A class
     * missing from a chain reaches that chain's final throw.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // A capacity of 24 becomes a backing table of 32 slots with a resize threshold of 32 ×
        // 0.75 = 24. The 24 adds never push the size above 24, so the set never rehashes while it
        // is being filled.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(24);
        modelClasses.add(DownloadUnitFeed.class);
        modelClasses.add(ColumnArticle.class);
        modelClasses.add(SpeechContentWithFood.class);
        modelClasses.add(SmallClassLesson.class);
        modelClasses.add(SelfColumnArticle.class);
        modelClasses.add(DownloadFeed.class);
        modelClasses.add(Audio.class);
        modelClasses.add(Coursera.class);
        modelClasses.add(Column.class);
        modelClasses.add(SmallClass.class);
        modelClasses.add(Course.class);
        modelClasses.add(SelfColumn.class);
        modelClasses.add(Speech.class);
        modelClasses.add(CourseLesson.class);
        modelClasses.add(SelfCoursera.class);
        modelClasses.add(SelfSpeechFood.class);
        modelClasses.add(SelfSpeech.class);
        modelClasses.add(SelfSmallClassLesson.class);
        modelClasses.add(SelfCourse.class);
        modelClasses.add(SelfSmallClass.class);
        modelClasses.add(SelfCourseraLecture.class);
        modelClasses.add(CourseraLecture.class);
        modelClasses.add(SelfCourseLesson.class);
        modelClasses.add(SpeechFood.class);
        // Wrapping the set makes add and remove calls from callers of getModelClasses throw
        // UnsupportedOperationException. The set is still fully built by the static block and only
        // then published through the final field.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Collects the schema each proxy declares into a new map on every call, so callers may change
     * the result without affecting later calls. Putting the same class twice would keep only the
     * later value. Each key here has its own line, which keeps the map at 24 entries, one for each
     * member of MODEL_CLASSES.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // The same sizing as the model set applies: 24 entries fit under the threshold of 24, so
        // the map does not resize during the puts.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(24);
        infoMap.put(DownloadUnitFeed.class, DownloadUnitFeedRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ColumnArticle.class, ColumnArticleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SpeechContentWithFood.class, SpeechContentWithFoodRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SmallClassLesson.class, SmallClassLessonRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfColumnArticle.class, SelfColumnArticleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(DownloadFeed.class, DownloadFeedRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Audio.class, AudioRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Coursera.class, CourseraRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Column.class, ColumnRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SmallClass.class, SmallClassRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Course.class, CourseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfColumn.class, SelfColumnRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Speech.class, SpeechRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CourseLesson.class, CourseLessonRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfCoursera.class, SelfCourseraRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfSpeechFood.class, SelfSpeechFoodRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfSpeech.class, SelfSpeechRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfSmallClassLesson.class, SelfSmallClassLessonRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfCourse.class, SelfCourseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfSmallClass.class, SelfSmallClassRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfCourseraLecture.class, SelfCourseraLectureRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CourseraLecture.class, CourseraLectureRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelfCourseLesson.class, SelfCourseLessonRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SpeechFood.class, SpeechFoodRealmProxy.getExpectedObjectSchemaInfo());
        // The map pairs each model class with the schema built by that class's proxy.
        return infoMap;
    }

    /**
     * Builds the column metadata for one model class by passing the shared schemaInfo to that
     * class's proxy. The caller's schema is forwarded without change, so any column lookup failure
     * comes from the proxy and not from this method.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs before any comparison, so whatever checkClass enforces applies before the chain
        // dereferences clazz.
        checkClass(clazz);

        // Matching uses equals and not isAssignableFrom, so a subclass of a model class matches no
        // branch. Because every test is exact, the order of the branches changes only how many
        // comparisons run: SpeechFood is tested last, after 23 misses.
        if (clazz.equals(DownloadUnitFeed.class)) {
            return DownloadUnitFeedRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(ColumnArticle.class)) {
            return ColumnArticleRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SpeechContentWithFood.class)) {
            return SpeechContentWithFoodRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SmallClassLesson.class)) {
            return SmallClassLessonRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfColumnArticle.class)) {
            return SelfColumnArticleRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(DownloadFeed.class)) {
            return DownloadFeedRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Audio.class)) {
            return AudioRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Coursera.class)) {
            return CourseraRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Column.class)) {
            return ColumnRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SmallClass.class)) {
            return SmallClassRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Course.class)) {
            return CourseRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfColumn.class)) {
            return SelfColumnRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(Speech.class)) {
            return SpeechRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(CourseLesson.class)) {
            return CourseLessonRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfCoursera.class)) {
            return SelfCourseraRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfSpeechFood.class)) {
            return SelfSpeechFoodRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfSpeech.class)) {
            return SelfSpeechRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfSmallClassLesson.class)) {
            return SelfSmallClassLessonRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfCourse.class)) {
            return SelfCourseRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfSmallClass.class)) {
            return SelfSmallClassRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfCourseraLecture.class)) {
            return SelfCourseraLectureRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(CourseraLecture.class)) {
            return CourseraLectureRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SelfCourseLesson.class)) {
            return SelfCourseLessonRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(SpeechFood.class)) {
            return SpeechFoodRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when clazz is none of the 24 classes. The exception built by
        // getMissingProxyClass is thrown instead of returning null, so callers never receive a
        // missing ColumnInfo.
        throw getMissingProxyClass(clazz);
    }

    // Internal class name stored in the Realm file for each model class.
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Like createColumnInfo, the check runs before the chain, so the same class arguments fail
        // in the same place in both methods.
        checkClass(clazz);

        // Every branch returns a fixed literal that depends on no realm or schema state; for
        // example, CourseraLecture always yields "_coursera_lecture". Renaming a literal changes
        // the name under which that class is looked up.
        if (clazz.equals(DownloadUnitFeed.class)) {
            return "_download_unit_feed";
        }
        if (clazz.equals(ColumnArticle.class)) {
            return "_column_article";
        }
        if (clazz.equals(SpeechContentWithFood.class)) {
            return "_speech_content_with_food";
        }
        if (clazz.equals(SmallClassLesson.class)) {
            return "_small_class_lesson";
        }
        if (clazz.equals(SelfColumnArticle.class)) {
            return "_self_column_article";
        }
        if (clazz.equals(DownloadFeed.class)) {
            return "_download_feed";
        }
        if (clazz.equals(Audio.class)) {
            return "_audio";
        }
        if (clazz.equals(Coursera.class)) {
            return "_coursera";
        }
        if (clazz.equals(Column.class)) {
            return "_column";
        }
        if (clazz.equals(SmallClass.class)) {
            return "_small_class";
        }
        if (clazz.equals(Course.class)) {
            return "_course";
        }
        if (clazz.equals(SelfColumn.class)) {
            return "_self_column";
        }
        if (clazz.equals(Speech.class)) {
            return "_speech";
        }
        if (clazz.equals(CourseLesson.class)) {
            return "_course_lesson";
        }
        if (clazz.equals(SelfCoursera.class)) {
            return "_self_coursera";
        }
        if (clazz.equals(SelfSpeechFood.class)) {
            return "_self_speech_food";
        }
        if (clazz.equals(SelfSpeech.class)) {
            return "_self_speech";
        }
        if (clazz.equals(SelfSmallClassLesson.class)) {
            return "_self_small_class_lesson";
        }
        if (clazz.equals(SelfCourse.class)) {
            return "_self_course";
        }
        if (clazz.equals(SelfSmallClass.class)) {
            return "_self_small_class";
        }
        if (clazz.equals(SelfCourseraLecture.class)) {
            return "_self_coursera_lecture";
        }
        if (clazz.equals(CourseraLecture.class)) {
            return "_coursera_lecture";
        }
        if (clazz.equals(SelfCourseLesson.class)) {
            return "_self_course_lesson";
        }
        if (clazz.equals(SpeechFood.class)) {
            return "_speech_food";
        }
        // An unknown class gets the same exception here as in the other chains and never a guessed
        // name.
        throw getMissingProxyClass(clazz);
    }

    /**
     * Creates a managed proxy for a class and row. The proxy constructors take no arguments, so
     * the realm, row, column info, default-value flag and excluded fields reach them only through
     * the thread's object context.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context comes from a thread-local, so concurrent calls on different threads each
        // fill their own instance and don't overwrite one another.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled first so that the values are in place before any proxy below
            // is constructed. The cast of baseRealm to BaseRealm happens inside the try, so a
            // wrong argument type throws ClassCastException and the finally block still clears the
            // context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Because this check comes after the context is set, a rejected class still passes
            // through the finally block.
            checkClass(clazz);

            if (clazz.equals(DownloadUnitFeed.class)) {
                // clazz.cast checks at run time that the new proxy is an instance of the requested
                // class, and returns it typed as E.
                return clazz.cast(new DownloadUnitFeedRealmProxy());
            }
            if (clazz.equals(ColumnArticle.class)) {
                return clazz.cast(new ColumnArticleRealmProxy());
            }
            if (clazz.equals(SpeechContentWithFood.class)) {
                return clazz.cast(new SpeechContentWithFoodRealmProxy());
            }
            if (clazz.equals(SmallClassLesson.class)) {
                return clazz.cast(new SmallClassLessonRealmProxy());
            }
            if (clazz.equals(SelfColumnArticle.class)) {
                return clazz.cast(new SelfColumnArticleRealmProxy());
            }
            if (clazz.equals(DownloadFeed.class)) {
                return clazz.cast(new DownloadFeedRealmProxy());
            }
            if (clazz.equals(Audio.class)) {
                return clazz.cast(new AudioRealmProxy());
            }
            if (clazz.equals(Coursera.class)) {
                return clazz.cast(new CourseraRealmProxy());
            }
            if (clazz.equals(Column.class)) {
                return clazz.cast(new ColumnRealmProxy());
            }
            if (clazz.equals(SmallClass.class)) {
                return clazz.cast(new SmallClassRealmProxy());
            }
            if (clazz.equals(Course.class)) {
                return clazz.cast(new CourseRealmProxy());
            }
            if (clazz.equals(SelfColumn.class)) {
                return clazz.cast(new SelfColumnRealmProxy());
            }
            if (clazz.equals(Speech.class)) {
                return clazz.cast(new SpeechRealmProxy());
            }
            if (clazz.equals(CourseLesson.class)) {
                return clazz.cast(new CourseLessonRealmProxy());
            }
            if (clazz.equals(SelfCoursera.class)) {
                return clazz.cast(new SelfCourseraRealmProxy());
            }
            if (clazz.equals(SelfSpeechFood.class)) {
                return clazz.cast(new SelfSpeechFoodRealmProxy());
            }
            if (clazz.equals(SelfSpeech.class)) {
                return clazz.cast(new SelfSpeechRealmProxy());
            }
            if (clazz.equals(SelfSmallClassLesson.class)) {
                return clazz.cast(new SelfSmallClassLessonRealmProxy());
            }
            if (clazz.equals(SelfCourse.class)) {
                return clazz.cast(new SelfCourseRealmProxy());
            }
            if (clazz.equals(SelfSmallClass.class)) {
                return clazz.cast(new SelfSmallClassRealmProxy());
            }
            if (clazz.equals(SelfCourseraLecture.class)) {
                return clazz.cast(new SelfCourseraLectureRealmProxy());
            }
            if (clazz.equals(CourseraLecture.class)) {
                return clazz.cast(new CourseraLectureRealmProxy());
            }
            if (clazz.equals(SelfCourseLesson.class)) {
                return clazz.cast(new SelfCourseLessonRealmProxy());
            }
            if (clazz.equals(SpeechFood.class)) {
                return clazz.cast(new SpeechFoodRealmProxy());
            }
            // Thrown inside the try, so the context is cleared for unknown classes too.
            throw getMissingProxyClass(clazz);
        } finally {
            // Clearing on every exit path, whether a return, a failed cast, a constructor
            // exception or an unknown class, stops the next proxy built on this thread from
            // picking up this call's row and column info.
            objectContext.clear();
        }
    }

    /**
     * Returns the single unmodifiable set built at class load, so repeated calls give the same
     * instance and the method does no work per call.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Unlike createColumnInfo, getSimpleClassNameImpl and newInstance, this method never calls
     * checkClass, so an unknown class is rejected only by the final throw. The cache map goes
     * unchanged to whichever branch matches.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy instance is mapped to its direct superclass, and a plain object keeps its own
        // class. For example, an unmanaged SpeechFood yields SpeechFood.class and goes to
        // SpeechFoodRealmProxy.copyOrUpdate. A null obj fails the instanceof test and then throws
        // NullPointerException at getClass. The unchecked cast is needed because getClass returns
        // a wildcard class and not Class<E>.
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // With exact equality, an unmanaged object whose class only extends a model class keeps
        // that subclass, matches nothing and reaches the throw.
        if (clazz.equals(DownloadUnitFeed.class)) {
            // The explicit cast narrows obj to the proxy's parameter type. The realm and update
            // flag pass through unchanged, and clazz.cast retypes the proxy's result as E.
            return clazz.cast(DownloadUnitFeedRealmProxy.copyOrUpdate(realm, (DownloadUnitFeed) obj, update, cache));
        }
        if (clazz.equals(ColumnArticle.class)) {
            return clazz.cast(ColumnArticleRealmProxy.copyOrUpdate(realm, (ColumnArticle) obj, update, cache));
        }
        if (clazz.equals(SpeechContentWithFood.class)) {
            return clazz.cast(SpeechContentWithFoodRealmProxy.copyOrUpdate(realm, (SpeechContentWithFood) obj, update, cache));
        }
        if (clazz.equals(SmallClassLesson.class)) {
            return clazz.cast(SmallClassLessonRealmProxy.copyOrUpdate(realm, (SmallClassLesson) obj, update, cache));
        }
        if (clazz.equals(SelfColumnArticle.class)) {
            return clazz.cast(SelfColumnArticleRealmProxy.copyOrUpdate(realm, (SelfColumnArticle) obj, update, cache));
        }
        if (clazz.equals(DownloadFeed.class)) {
            return clazz.cast(DownloadFeedRealmProxy.copyOrUpdate(realm, (DownloadFeed) obj, update, cache));
        }
        if (clazz.equals(Audio.class)) {
            return clazz.cast(AudioRealmProxy.copyOrUpdate(realm, (Audio) obj, update, cache));
        }
        if (clazz.equals(Coursera.class)) {
            return clazz.cast(CourseraRealmProxy.copyOrUpdate(realm, (Coursera) obj, update, cache));
        }
        if (clazz.equals(Column.class)) {
            return clazz.cast(ColumnRealmProxy.copyOrUpdate(realm, (Column) obj, update, cache));
        }
        if (clazz.equals(SmallClass.class)) {
            return clazz.cast(SmallClassRealmProxy.copyOrUpdate(realm, (SmallClass) obj, update, cache));
        }
        if (clazz.equals(Course.class)) {
            return clazz.cast(CourseRealmProxy.copyOrUpdate(realm, (Course) obj, update, cache));
        }
        if (clazz.equals(SelfColumn.class)) {
            return clazz.cast(SelfColumnRealmProxy.copyOrUpdate(realm, (SelfColumn) obj, update, cache));
        }
        if (clazz.equals(Speech.class)) {
            return clazz.cast(SpeechRealmProxy.copyOrUpdate(realm, (Speech) obj, update, cache));
        }
        if (clazz.equals(CourseLesson.class)) {
            return clazz.cast(CourseLessonRealmProxy.copyOrUpdate(realm, (CourseLesson) obj, update, cache));
        }
        if (clazz.equals(SelfCoursera.class)) {
            return clazz.cast(SelfCourseraRealmProxy.copyOrUpdate(realm, (SelfCoursera) obj, update, cache));
        }
        if (clazz.equals(SelfSpeechFood.class)) {
            return clazz.cast(SelfSpeechFoodRealmProxy.copyOrUpdate(realm, (SelfSpeechFood) obj, update, cache));
        }
        if (clazz.equals(SelfSpeech.class)) {
            return clazz.cast(SelfSpeechRealmProxy.copyOrUpdate(realm, (SelfSpeech) obj, update, cache));
        }
        if (clazz.equals(SelfSmallClassLesson.class)) {
            return clazz.cast(SelfSmallClassLessonRealmProxy.copyOrUpdate(realm, (SelfSmallClassLesson) obj, update, cache));
        }
        if (clazz.equals(SelfCourse.class)) {
            return clazz.cast(SelfCourseRealmProxy.copyOrUpdate(realm, (SelfCourse) obj, update, cache));
        }
        if (clazz.equals(SelfSmallClass.class)) {
            return clazz.cast(SelfSmallClassRealmProxy.copyOrUpdate(realm, (SelfSmallClass) obj, update, cache));
        }
        if (clazz.equals(SelfCourseraLecture.class)) {
            return clazz.cast(SelfCourseraLectureRealmProxy.copyOrUpdate(realm, (SelfCourseraLecture) obj, update, cache));
        }
        if (clazz.equals(CourseraLecture.class)) {
            return clazz.cast(CourseraLectureRealmProxy.copyOrUpdate(realm, (CourseraLecture) obj, update, cache));
        }
        if (clazz.equals(SelfCourseLesson.class)) {
            return clazz.cast(SelfCourseLessonRealmProxy.copyOrUpdate(realm, (SelfCourseLesson) obj, update, cache));
        }
        if (clazz.equals(SpeechFood.class)) {
            return clazz.cast(SpeechFoodRealmProxy.copyOrUpdate(realm, (SpeechFood) obj, update, cache));
        }
        // The exception comes from getMissingProxyClass, built from the derived class. An
        // unexpected proxy or subclass is therefore reported by its resolved class.
        throw getMissingProxyClass(clazz);
    }

    /**
     * Builds an unmanaged copy of a managed object, limited to maxDepth levels. It uses
     * getSuperclass without an instanceof test, so the derived class is correct only when
     * realmObject's runtime class is a direct subclass of a model class.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is a managed proxy, so its superclass is the model class
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // As in the other chains, the 24 exact tests select a single proxy. Order affects only
        // speed, not the result.
        if (clazz.equals(DownloadUnitFeed.class)) {
            // 0 is passed as the starting depth, so the proxy counts levels from the root object
            // up toward maxDepth. The caller's cache map is forwarded, so objects already copied
            // within the same call can be reused.
            return clazz.cast(DownloadUnitFeedRealmProxy.createDetachedCopy((DownloadUnitFeed) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(ColumnArticle.class)) {
            return clazz.cast(ColumnArticleRealmProxy.createDetachedCopy((ColumnArticle) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SpeechContentWithFood.class)) {
            return clazz.cast(SpeechContentWithFoodRealmProxy.createDetachedCopy((SpeechContentWithFood) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SmallClassLesson.class)) {
            return clazz.cast(SmallClassLessonRealmProxy.createDetachedCopy((SmallClassLesson) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfColumnArticle.class)) {
            return clazz.cast(SelfColumnArticleRealmProxy.createDetachedCopy((SelfColumnArticle) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(DownloadFeed.class)) {
            return clazz.cast(DownloadFeedRealmProxy.createDetachedCopy((DownloadFeed) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Audio.class)) {
            return clazz.cast(AudioRealmProxy.createDetachedCopy((Audio) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Coursera.class)) {
            return clazz.cast(CourseraRealmProxy.createDetachedCopy((Coursera) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Column.class)) {
            return clazz.cast(ColumnRealmProxy.createDetachedCopy((Column) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SmallClass.class)) {
            return clazz.cast(SmallClassRealmProxy.createDetachedCopy((SmallClass) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Course.class)) {
            return clazz.cast(CourseRealmProxy.createDetachedCopy((Course) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfColumn.class)) {
            return clazz.cast(SelfColumnRealmProxy.createDetachedCopy((SelfColumn) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Speech.class)) {
            return clazz.cast(SpeechRealmProxy.createDetachedCopy((Speech) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(CourseLesson.class)) {
            return clazz.cast(CourseLessonRealmProxy.createDetachedCopy((CourseLesson) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfCoursera.class)) {
            return clazz.cast(SelfCourseraRealmProxy.createDetachedCopy((SelfCoursera) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfSpeechFood.class)) {
            return clazz.cast(SelfSpeechFoodRealmProxy.createDetachedCopy((SelfSpeechFood) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfSpeech.class)) {
            return clazz.cast(SelfSpeechRealmProxy.createDetachedCopy((SelfSpeech) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfSmallClassLesson.class)) {
            return clazz.cast(SelfSmallClassLessonRealmProxy.createDetachedCopy((SelfSmallClassLesson) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfCourse.class)) {
            return clazz.cast(SelfCourseRealmProxy.createDetachedCopy((SelfCourse) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfSmallClass.class)) {
            return clazz.cast(SelfSmallClassRealmProxy.createDetachedCopy((SelfSmallClass) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfCourseraLecture.class)) {
            return clazz.cast(SelfCourseraLectureRealmProxy.createDetachedCopy((SelfCourseraLecture) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(CourseraLecture.class)) {
            return clazz.cast(CourseraLectureRealmProxy.createDetachedCopy((CourseraLecture) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SelfCourseLesson.class)) {
            return clazz.cast(SelfCourseLessonRealmProxy.createDetachedCopy((SelfCourseLesson) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(SpeechFood.class)) {
            return clazz.cast(SpeechFoodRealmProxy.createDetachedCopy((SpeechFood) realmObject, 0, maxDepth, cache));
        }
        // A class that matches none of the 24 branches reaches this throw and never receives an
        // unconverted object.
        throw getMissingProxyClass(clazz);
    }

    /**
     * Always returns the constant true and reads no state, so its result never varies between
     * calls or threads.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
