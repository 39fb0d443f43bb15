/*
 * Declares one method that returns a name as a String.
 */
package com.veltadex.fanta.feature.homepage.logic.provider;

public interface NameProvider {
    String getName();
}
