package com.miui.home.launcher.assistant.newsflow.module.model;

/**
 * The recommend layout config stored as "recommend_config"; nothing reads its fields yet.
 */
public class RecommendConfig {
}
