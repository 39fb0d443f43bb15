// Stand-in for the copy of Gson's TypeToken that the New Relic agent carries
// (com.newrelic.com.google.gson.reflect.TypeToken): Gson's own TypeToken.
package com.newrelic.com.google.gson.reflect;

public class TypeToken<T> extends com.google.gson.reflect.TypeToken<T> {

    protected TypeToken() {
        super();
    }
}
