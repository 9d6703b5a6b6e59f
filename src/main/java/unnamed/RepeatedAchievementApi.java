/*
 * Forwards each call to the matching AchievementApi method with FEATURE as the first argument, so
 * the achievement logic lives there and only the path prefix differs.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;

/**
 * Achievements that can be reached again and again: the same calls as AchievementApi, on their own
 * feature path.
 */
public final class RepeatedAchievementApi {
    /**
     * Passed to every AchievementApi call in this class, so changing it moves all four requests at
     * once.
     */
    private static final String FEATURE = "/v1/repeated_achievement";

    private RepeatedAchievementApi() {
    }

    public static void getAchievements(PlatformDelegate delegate) {
        AchievementApi.getAchievements(FEATURE, delegate);
    }

    public static void getAchievementRecords(String[] keys, PlatformDelegate delegate) {
        AchievementApi.getAchievementRecords(FEATURE, keys, delegate);
    }

    public static void claimAchievementPrizes(String[] keys, PlatformDelegate delegate) {
        AchievementApi.claimAchievementPrizes(FEATURE, keys, delegate);
    }

    public static void claimAchievementPrizesAndSave(String[] keys, String[] names, String playerData,
            boolean asReceived, boolean replace, PlatformDelegate delegate) {
        AchievementApi.claimAchievementPrizesAndSave(FEATURE, keys, names, playerData, asReceived, replace, delegate);
    }
}
