package com.wellaren.entity.forum;

/**
 * One forum module: where its server is, the config the server gave and the signed-in user.
 * The config's flags are strings, and only "1" means yes.
 */
public final class Forum {
    public long moduleId;
    public String url;
    public Config config;
    public User user;

    /**
     * A null user means signed out; only a successful sign-in sets it.
     */
    public boolean isSignedIn() {
        return user != null;
    }

    public boolean canGuestSearch() {
        // Until a config is loaded, every one of these answers false. A flag the server left out
        // is null, which is not "1".
        return config != null && "1".equals(config.guestSearch);
    }

    public boolean canPrivateMessage() {
        return config != null && "1".equals(config.privateMessage);
    }

    public boolean canConversation() {
        return config != null && "1".equals(config.conversation);
    }

    public boolean isMemberListDisabled() {
        return config != null && "1".equals(config.memberListDisabled);
    }

    public static final class Config {
        public String signUpEnabled;
        public String guestMemberList;
        public String guestSearch;
        public String privateMessage;
        public String conversation;
        public String memberListDisabled;
    }

    /**
     * userId stays the string the server sent.
     */
    public static final class User {
        public String userId;
        public String userName;
        public String avatarUrl;
    }
}
