package com.veltadex.api.column;


public interface ColumnApi {

}
