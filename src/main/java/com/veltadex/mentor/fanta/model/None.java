/*
 * Declares no fields, so Gson reading JSON into it ignores every key.
 */
package com.veltadex.mentor.fanta.model;

public class None {

}
