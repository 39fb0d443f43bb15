package com.veltadex.fanta.feature.smallclass.model2

class ClassId(val classId: Int)
