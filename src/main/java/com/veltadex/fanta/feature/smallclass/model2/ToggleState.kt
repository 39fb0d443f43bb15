package com.veltadex.fanta.feature.smallclass.model2

class ToggleState(val id: Int,val enabled: Boolean)
