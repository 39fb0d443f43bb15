/*
 * Carries an id and an enabled flag, forwarding both to the HomeworkExpandEvent constructor.
 */
package com.veltadex.fanta.feature.smallclass.model2

import com.veltadex.fanta.feature.smallclass.model.event.HomeworkExpandEvent

class ToggleState(val id: Int,val enabled: Boolean) : HomeworkExpandEvent(id, enabled)
