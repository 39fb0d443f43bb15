/*
 * Holds no fields or methods, so only its type tells its instances apart.
 */
package com.veltadex.fanta.feature.homepage.logic.event;

public class EmptyMarker {
}
