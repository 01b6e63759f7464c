/*
 * Pure static arithmetic for the refresh schedule. computeInterval turns the host count into the
 * minimum spacing, and computeNextDelay combines that spacing with the parsed token lifetime to
 * pick when the next refresh runs. parseOrZero makes a missing or malformed lifetime fall into the
 * short-lifetime branch instead of throwing.
 */
package com.galnotra.sdk.logalihelper.helper;

import java.util.Random;

/**
 * SLS Token 刷新调度的计算工具。
 */
final class SlsTokenScheduleCalc {

    private SlsTokenScheduleCalc() {
    }

    /**
     * 计算最小请求间隔：20 秒 × hostCount（域名条数）。
     * 容错：hostCount 小于等于 0 时按 1 处理。
     *
     * @param hostCount URL 域名列表条数；小于等于 0 时按 1。
     * @return 最小请求间隔（毫秒）。
     */
    static long computeInterval(int hostCount) {
        int effectiveHostCount = hostCount <= 0 ? 1 : hostCount;
        // The multiplication by the long literal makes the result long; for example, 3 hosts give
        // 60000 ms.
        return effectiveHostCount * 20 * 1000L;
    }

    /**
     * 安全地把字符串解析为 long；空串、null 或非法数字均返回 0，不抛异常。
     */
    static long parseOrZero(String text) {
        if (text == null) {
            return 0L;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(trimmed);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 计算下一次定时刷新的延迟：
     * <ul>
     *     <li>解析 {@code expirationSeconds} → {@code 剩余有效期 = es * 1000}</li>
     *     <li>若剩余有效期 <= requestInterval，则叠加项
     *     {@code interferenceAmount = requestInterval + Random(100000)}，
     *     延迟 = {@code 剩余有效期 + interferenceAmount}</li>
     *     <li>否则延迟 = 剩余有效期</li>
     * </ul>
     *
     * @param expirationSeconds 服务端返回的 token 有效期（秒，字符串形式）
     * @param requestInterval   当前计算出的最小请求间隔（毫秒）
     * @return 下一次定时任务的延迟（毫秒）。
     */
    static long computeNextDelay(String expirationSeconds, long requestInterval) {
        // A lifetime of 0 (missing or bad input) always takes the short branch; with a 20000 ms
        // interval the delay is then 20000 to 119999 ms.
        long remainingValidityMillis = parseOrZero(expirationSeconds) * 1000L;
        if (remainingValidityMillis <= requestInterval) {
            // 叠加项采用 Random().nextInt(100000)，扰动范围 0~99999 ms。
            long interferenceAmount = requestInterval + new Random().nextInt(100000);
            return remainingValidityMillis + interferenceAmount;
        }
        // Above the interval, the refresh fires exactly at expiry with no jitter.
        return remainingValidityMillis;
    }
}
