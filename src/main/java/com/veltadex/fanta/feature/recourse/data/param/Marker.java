/*
 * Empty final class with no state; instances differ only by identity.
 */
package com.veltadex.fanta.feature.recourse.data.param;

public final class Marker {

}
