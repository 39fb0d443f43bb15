/*
 * CourseSummary under another name, adding no fields or methods.
 */
package com.veltadex.a.o.model;

import com.veltadex.api.model.CourseSummary;

public class ColumnBrief extends CourseSummary {
}
