/*
 * Declares an empty final class with no members.
 */
package com.veltadex.fanta.feature.novicewelfare.request;

public final class Placeholder {
}
