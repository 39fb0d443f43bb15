/*
 * Has no members beyond those inherited from Object.
 */
package com.veltadex.mentor.fanta.model;

public class TopLineQuestion {
}
