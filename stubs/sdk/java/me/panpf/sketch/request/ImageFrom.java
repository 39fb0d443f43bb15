// Stand-in for Sketch's me.panpf.sketch.request.ImageFrom.
package me.panpf.sketch.request;

public enum ImageFrom {
    NETWORK,
    DISK_CACHE,
    LOCAL,
    MEMORY_CACHE,
    MEMORY
}
