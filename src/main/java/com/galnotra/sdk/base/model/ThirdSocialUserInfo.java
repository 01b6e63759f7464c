package com.galnotra.sdk.base.model;

import java.io.Serializable;

/**
 * One third-party account bound to the user, handed to the game through
 * SDKObserver.onQueryThirdUserInfo. Lists of it travel in an Intent extra.
 */
public class ThirdSocialUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
