package com.veltadex.a.o.model;

/**
 * Order request body; the callers set its fields through subclasses.
 */
public class OrderRequest {
}
