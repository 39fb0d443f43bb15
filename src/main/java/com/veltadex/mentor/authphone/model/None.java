/*
 * Empty class; Gson maps any JSON object to it and ignores every key.
 */
package com.veltadex.mentor.authphone.model;

public class None {
}
