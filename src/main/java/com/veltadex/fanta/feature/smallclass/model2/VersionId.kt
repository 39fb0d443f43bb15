/*
 * Wraps a single Int version id in its own type.
 */
package com.veltadex.fanta.feature.smallclass.model2

class VersionId(val versionId: Int)
