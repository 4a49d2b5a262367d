package com.wellaren.entity.forum;

/**
 * A forum's figures; a figure the server did not give stays null.
 */
public final class ForumStatistics {
    /**
     * Long rather than long, so a missing figure is null instead of 0.
     */
    public Long totalThreads;
    public Long totalPosts;
    public Long totalMembers;
    public Long activeMembers;
    public Long totalOnline;
    public Long guestOnline;
}
