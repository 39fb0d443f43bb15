/*
 * AnswerDetail under another name, adding no fields or methods.
 */
package com.veltadex.a.o.model;

public class Answer extends AnswerDetail {
}
