package com.veltadex.fanta.feature.me.model.event

/**
 * 我 界面的事件
 */
class MeEvent
