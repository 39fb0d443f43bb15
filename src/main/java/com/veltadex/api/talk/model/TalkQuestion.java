package com.veltadex.api.talk.model;

import com.veltadex.api.model6.Listening;

/**
 * A question of a talk with its answer; the talk list shows it as a listening.
 */
public class TalkQuestion extends Listening {
}
