/*
 * Empty type with no fields; Gson maps any JSON object onto it and keeps no data.
 */
package com.veltadex.a.o.model;

public class Semester {
}
