/*
 * Carries an Int class id and passes it to the SwitchExerciseReplyTabEvent constructor.
 */
package com.veltadex.fanta.feature.smallclass.model2

import com.veltadex.fanta.feature.smallclass.model.event.SwitchExerciseReplyTabEvent

class ClassId(val classId: Int) : SwitchExerciseReplyTabEvent(classId)
