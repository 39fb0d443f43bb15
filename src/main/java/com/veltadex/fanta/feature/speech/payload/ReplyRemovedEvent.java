/*
 * Carries no data; its type alone is the signal it sends.
 */
package com.veltadex.fanta.feature.speech.payload;

public class ReplyRemovedEvent {
}
