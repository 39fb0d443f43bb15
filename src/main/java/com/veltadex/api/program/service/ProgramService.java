package com.veltadex.api.program.service;

// H_API_SKELETON
public interface ProgramService {
}
