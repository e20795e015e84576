/*
 * Mutable row model that pairs a resource with a user relation and a list of recommended users.
 * All three fields start null and change only through the setters, so readers must handle any of
 * them being absent.
 */
package com.dalneno.foregroundpaper.mainbundle.follow;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;
import com.dalneno.foregroundpaper.mainbundle.model.UserRelation;

import java.util.List;

/** One row of the follows feed. */
public class FollowEntry {
    private ResourceBean resource;
    private UserRelation relation;
    private List<UserBean> recommendUsers;

    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    public UserRelation getRelation() {
        return relation;
    }

    public void setRelation(UserRelation relation) {
        this.relation = relation;
    }

    public List<UserBean> getRecommendUsers() {
        return recommendUsers;
    }

    /**
     * The list is stored as passed in, and getRecommendUsers returns that same list object, so
     * later changes to it show through this entry.
     */
    public void setRecommendUsers(List<UserBean> recommendUsers) {
        this.recommendUsers = recommendUsers;
    }
}
