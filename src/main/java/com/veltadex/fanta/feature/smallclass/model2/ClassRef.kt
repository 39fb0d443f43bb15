/*
 * Holds a class identifier as a String, unlike the Int held by ClassId.
 */
package com.veltadex.fanta.feature.smallclass.model2

class ClassRef(val classId: String)
