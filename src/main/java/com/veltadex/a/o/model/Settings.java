/*
 * Subtype of NotificationSettings that adds no members, so it holds exactly the inherited fields.
 */
package com.veltadex.a.o.model;

public class Settings extends NotificationSettings {
}
