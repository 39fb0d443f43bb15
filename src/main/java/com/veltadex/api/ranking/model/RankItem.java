package com.veltadex.api.ranking.model;

// H_API_SKELETON
public class RankItem {
}
