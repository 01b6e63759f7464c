package sh.lilith.lilithpsp.common;

import sh.lilith.lilithpsp.service.ParkService;

/**
 * What the customer service page is opened with: the player's login, the game's settings and the
 * page's extra info.
 */
public class Config {
    private static final Config sInstance = new Config();

    public boolean isFarLight;
    public boolean isGlobal;
    public boolean lilithSDKIsDebug;
    public boolean pspIsDebug;
    public String locale;
    public ParkService parkService;
    public String appId;
    public String appUid;
    public String appToken;
    public String roleId;
    public String pspAppId;
    public String extInfo;
    public String platName;

    public static Config getInstance() {
        return sInstance;
    }
}
