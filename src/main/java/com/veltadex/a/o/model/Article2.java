/*
 * ArticleInfo under another name, adding no fields or methods.
 */
package com.veltadex.a.o.model;

public class Article2 extends ArticleInfo {
}
