/*
 * Singleton whose only behavior delegates to storage.AccountManager. The nested AccountManager
 * class returns that same singleton for code that reaches it through UserSession.
 */
package com.veltadex.fanta.feature.common.format;

/**
 * 当前账号，见 {@link com.veltadex.fanta.feature.common.storage.AccountManager}
 */
public final class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when logged in. Otherwise AccountManager posts a LoginRequiredEvent carrying
     * this source and false comes back at once.
     */
    public boolean checkLoggedInOrPrompt(String source) {
        return AccountManager.getInstance().checkLoggedInOrPrompt(source);
    }

    /**
     * 旧写法 UserSession.AccountManager.getInstance() 的入口
     */
    public static final class AccountManager {

        private AccountManager() {
        }

        public static com.veltadex.fanta.feature.common.storage.AccountManager getInstance() {
            return com.veltadex.fanta.feature.common.storage.AccountManager.getInstance();
        }
    }
}
