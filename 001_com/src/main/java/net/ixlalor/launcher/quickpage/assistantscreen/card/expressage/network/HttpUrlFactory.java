/*
 * Builds the full endpoint URLs for the expressage service by appending a fixed path to a base
 * address chosen by the RELEASE_BUILD constant. Callers get the single shared instance from
 * getInstance and call one getter per endpoint; nothing changes after construction.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network;

/**
 * @brief Build complete URL
 */
public class HttpUrlFactory {
    private static final boolean RELEASE_BUILD = true;
    private static final String EXPRESS_ADDRESS = "https://logistics.service.example";
    private static final String EXPRESS_ADDRESS_TEST = "http://logistics-test.service.example";

    private static final String CAPTCHA = "/sendMsg";
    private static final String SUB = "/sub";
    private static final String UNSUB = "/unsub";
    private static final String PUSH_REG = "/push/reg";
    private static final String LOGISTICS = "/logistics";
    private static final String DATA_PROVIDER = "/provider_list";

    /**
     * volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile HttpUrlFactory sInstance;

    static {
        checkPkg();
    }

    private HttpUrlFactory() {
    }

    public static HttpUrlFactory getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer one from each creating an instance.
        if (sInstance == null) {
            synchronized (HttpUrlFactory.class) {
                if (sInstance == null) {
                    sInstance = new HttpUrlFactory();
                }
            }
        }
        return sInstance;
    }

    public String getCaptchaUrl() {
        return getBaseAddress() + CAPTCHA;
    }

    public String getSubUrl() {
        return getBaseAddress() + SUB;
    }

    public String getUnsubUrl() {
        return getBaseAddress() + UNSUB;
    }

    public String getPushRegisterUrl() {
        return getBaseAddress() + PUSH_REG;
    }

    public String getLogisticsUrl() {
        return getBaseAddress() + LOGISTICS;
    }

    public String getDataProviderUrl() {
        return getBaseAddress() + DATA_PROVIDER;
    }

    /**
     * Exits the process if this class cannot be resolved by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . n e t w o r k . H t t p U r l F a c t o r y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private String getBaseAddress() {
        // RELEASE_BUILD is true, so this always yields EXPRESS_ADDRESS; getSubUrl, for example,
        // then returns that address followed by /sub.
        return RELEASE_BUILD ? EXPRESS_ADDRESS : EXPRESS_ADDRESS_TEST;
    }
}
