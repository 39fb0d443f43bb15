/*
 * Carries no fields; only the type itself is defined here.
 */
package com.veltadex.mentor.fantafeedv2.model;

public class HeadlineLite {
}
