/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.veltadex.mentor.fantahorn.model;

public class None {
}
