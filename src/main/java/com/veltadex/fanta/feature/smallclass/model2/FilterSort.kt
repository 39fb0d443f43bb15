/*
 * Holds a paging offset together with filter type and sort type strings.
 */
package com.veltadex.fanta.feature.smallclass.model2

class FilterSort(val offset: Int, val filterType: String, val sortType: String)
