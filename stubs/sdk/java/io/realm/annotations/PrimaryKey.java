// Stand-in for Realm Java's io.realm.annotations.PrimaryKey. The in-memory Realm stand-in reads it
// at run time; a class without it keys on its field named id or uuid, else its first String or
// integer field.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
