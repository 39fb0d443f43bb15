/*
 * Builds a java.lang.reflect.ParameterizedType from a raw type and its type arguments, storing a
 * null argument array as an empty one. The owner type is the raw class's declaring class, which is
 * null for a top-level class or for a raw type that is not a Class.
 */
package com.veltadex.fanta.feature.smallclass.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ParameterizedTypeImpl implements ParameterizedType {

    private final Type rawType;

    private final Type[] typeArguments;

    public ParameterizedTypeImpl(Type[] typeArguments, Type rawType) {
        this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
        this.rawType = rawType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return this.typeArguments;
    }

    @Override
    public Type getRawType() {
        return this.rawType;
    }

    @Override
    public Type getOwnerType() {
        return this.rawType instanceof Class ? ((Class<?>) this.rawType).getDeclaringClass() : null;
    }
}
