/*
 * Empty class with no fields; its type alone identifies it.
 */
package com.veltadex.fanta.feature.login.request;

public final class LoginTypeWeixin {
}
