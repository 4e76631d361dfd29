/*
 * Tracks visit statistics for an id: a random user number, the first, previous and current visit
 * times, and a visit count. They are kept in a UrlEncoder store named after the id with a _v11
 * suffix. The constructor loads them, or creates and saves a first visit. registerVisit starts a
 * new visit after 30 idle minutes, markRequest records activity, and every change is saved at
 * once.
 */
package game;

import java.util.Random;

public class StringUtil {

    private String sessionKey;
    private String appId;
    private int idHash;
    private int userId;
    private long firstVisit;
    private long lastVisit;
    private long currentVisit;
    private int visitNumber;
    private long lastRequest;

    /**
     * Loads the stored session for the given id or creates a new one.
     *
     * @param s the id the session is stored under
     */
    StringUtil(String s) {
        appId = s;
        idHash = s.hashCode();
        sessionKey = (new StringBuffer()).append(s).append("_v11").toString();
        UrlEncoder usersPreferenceModel = new UrlEncoder(sessionKey);
        // Any stored entry counts as an existing session; missing keys then read as the minimum
        // int or long.
        if(usersPreferenceModel.size() > 0){
            userId = usersPreferenceModel.getInt("userId");
            firstVisit = usersPreferenceModel.getLong("firstVisitTimestamp");
            lastVisit = usersPreferenceModel.getLong("lastVisitTimestamp");
            currentVisit = usersPreferenceModel.getLong("currentVisitTimestamp");
            visitNumber = usersPreferenceModel.getInt("visitNumber");
            lastRequest = usersPreferenceModel.getLong("lastRequestTimestamp");
        }else{
            // Seeded from the clock; three draws are discarded before the user number is taken.
            Random random = new Random(System.currentTimeMillis());
            random.nextInt();
            random.nextInt();
            random.nextInt();
            userId = (int)Math.abs(random.nextInt());
            // Timestamps are whole seconds since the epoch.
            currentVisit = System.currentTimeMillis() / 1000L;
            firstVisit = currentVisit;
            lastVisit = currentVisit;
            lastRequest = currentVisit;
            visitNumber = 1;
            persist();
        }
    }

    void markRequest() {
        // Moves lastRequest to now, restarting the 1800-second idle window, and saves.
        lastRequest = System.currentTimeMillis() / 1000L;
        persist();
    }

    /**
     * Increments the visit number if the session has expired.
     */
    void registerVisit() {
        // With lastRequest at 5000 and the clock at 6800 s, the 1800 s gap counts as expired, so
        // the count goes up and the old currentVisit becomes lastVisit.
        if(isSessionExpired()){
            visitNumber++;
            lastVisit = currentVisit;
            currentVisit = System.currentTimeMillis() / 1000L;
            lastRequest = currentVisit;
            persist();
        }
    }

    /**
     * The session is expired after a duration of 30 minutes (1800 seconds) since the last request.
     */
    boolean isSessionExpired() {
        long duration = System.currentTimeMillis() / 1000L - lastRequest;
        if(duration >= 1800L)
            return true;
        else
            return false;
    }

    String getAppId() {
        return appId;
    }

    int getIdHash() {
        return idHash;
    }

    public int getUserId() {
        return userId;
    }

    long getFirstVisit() {
        return firstVisit;
    }

    long getLastVisit() {
        return lastVisit;
    }

    long getCurrentVisit() {
        return currentVisit;
    }

    int getVisitNumber() {
        return visitNumber;
    }

    private void persist() {
        // A fresh UrlEncoder loads the stored entries first, so all six keys are overwritten and
        // saved together.
        UrlEncoder usersPreferenceModel = new UrlEncoder(sessionKey);
        usersPreferenceModel.putInt("userId", userId);
        usersPreferenceModel.putLong("firstVisitTimestamp", firstVisit);
        usersPreferenceModel.putLong("lastVisitTimestamp", lastVisit);
        usersPreferenceModel.putLong("currentVisitTimestamp", currentVisit);
        usersPreferenceModel.putInt("visitNumber", visitNumber);
        usersPreferenceModel.putLong("lastRequestTimestamp", lastRequest);
        usersPreferenceModel.save();
    }

    /**
     * Checks for blank Strings.
     *
     * @param s - the string to check
     * @return true - if the string is null or the trimmed string length is 0
     */
    public static boolean isBlank(String s) {
        if(s == null || s.trim().length() == 0)
            return true;
        else
            return false;
    }

    private StringUtil() {
    }
}
