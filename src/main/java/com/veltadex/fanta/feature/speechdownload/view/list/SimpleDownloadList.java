/*
 * Adds nothing to SelectableDownloadList and keeps its selection, ordering and delete-mode
 * behaviour under another type name.
 */
package com.veltadex.fanta.feature.speechdownload.view.list;

public final class SimpleDownloadList extends SelectableDownloadList {
}
