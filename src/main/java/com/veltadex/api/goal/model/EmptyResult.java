/*
 * Gson target with no fields, so any keys in the reply body are ignored.
 */
package com.veltadex.api.goal.model;

public class EmptyResult  {

  public EmptyResult() {
  }
}
