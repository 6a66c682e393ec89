package com.miui.zeus.columbus.ad.enity;

/**
 * One ad as the ad server describes it (native or banner).
 */
public interface IAdInfoEntity {
}
